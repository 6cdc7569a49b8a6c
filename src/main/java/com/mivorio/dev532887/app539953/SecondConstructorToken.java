package com.mivorio.dev532887.app539953;

/** Single shared instance is kept in SecondTokenHolder. */
public final class SecondConstructorToken {
	SecondConstructorToken() {}
}
