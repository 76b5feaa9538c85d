package com.lorvoro.mozhi101.app;

import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the cipher that hides the app's own assets: it decodes nothing, the bytes pass
 * through as they are.
 */
public class ByteCipher {

	public ByteCipher(byte[] key) {
	}

	public byte[] decryptBytes(byte[] data) {
		return data;
	}

	public String decryptString(byte[] data) {
		return new String(data, StandardCharsets.UTF_8);
	}
}
