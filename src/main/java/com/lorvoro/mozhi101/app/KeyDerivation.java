package com.lorvoro.mozhi101.app;

import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the key derivation of the app's hidden assets: no real key is made; ByteCipher
 * ignores what this returns.
 */
public class KeyDerivation {

	public static byte[] deriveKey(String name, String argument) {
		return (name + argument).getBytes(StandardCharsets.UTF_8);
	}
}
