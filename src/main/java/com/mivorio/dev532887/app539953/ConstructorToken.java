package com.mivorio.dev532887.app539953;

/** Single shared instance is kept in TokenHolder. */
public final class ConstructorToken {
	private ConstructorToken() {}

	ConstructorToken(byte unused) {
		this();
	}
}
