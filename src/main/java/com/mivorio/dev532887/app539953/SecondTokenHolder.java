package com.mivorio.dev532887.app539953;

/* static holder of the shared SecondConstructorToken */
/* package */ final class SecondTokenHolder {
	/**
	 * Created once when this holder class is initialized, so all callers share this instance.
	 */
	public static final SecondConstructorToken INSTANCE = new SecondConstructorToken();
}
