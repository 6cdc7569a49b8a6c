package com.mivorio.dev532887.app539953;

/* static holder of the shared ConstructorToken */
/* package */ final class TokenHolder {
	/**
	 * Created once when this holder class is initialized, so all callers share this instance.
	 */
	public static final ConstructorToken INSTANCE = new ConstructorToken();
}
