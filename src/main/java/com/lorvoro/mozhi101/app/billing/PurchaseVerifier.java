/*
 * Checks a purchase signature with SHA1withRSA against a public key read from an encrypted asset.
 * The key is decrypted with ByteCipher and KeyDerivation and taken from the "key" field of the
 * resulting JSON. The key text is kept in a static field, so once it holds a non-empty value,
 * later calls skip the asset. Any failure on the way makes verifySignature log an event and return
 * false instead of throwing.
 */
package com.lorvoro.mozhi101.app.billing;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.android.billingclient.api.Purchase;
import com.lorvoro.mozhi101.app.Analytics;
import com.lorvoro.mozhi101.app.ByteCipher;
import com.lorvoro.mozhi101.app.KeyDerivation;

import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import org.json.JSONObject;

public class PurchaseVerifier {

	private Context context;
	/**
	 * Shared by all instances; a null or empty value makes the next call read the asset again.
	 */
	private static String cachedKey;
	private Analytics analytics;

	public PurchaseVerifier(Context context, Analytics analytics) {
		this.context = context;
		this.analytics = analytics;
	}

	// the public key is read from an encrypted asset and cached
	private String loadPublicKey() {
		// If reading or decrypting fails, the error is printed and the cache stays empty, so the
		// next call retries; the empty result then makes createPublicKey throw, which
		// verifySignature turns into false.
		if (TextUtils.isEmpty(cachedKey)) {
			try {
				byte[] data = d.a.a.a.a_2.e(context.getAssets().open("letters/bk.mp3"));
				String json = new ByteCipher(KeyDerivation.deriveKey(buildKeyName(), getKeyArgument())).decryptString(data);
				cachedKey = new JSONObject(json).getString("key");
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return cachedKey;
	}

	/**
	 * The Base64 text is decoded and parsed as an X.509 encoded public key for the given
	 * algorithm.
	 */
	private PublicKey createPublicKey(String algorithm) throws NoSuchAlgorithmException, InvalidKeySpecException {
		byte[] decodedKey = Base64.decode(loadPublicKey(), Base64.DEFAULT);
		KeyFactory keyFactory = KeyFactory.getInstance(algorithm);
		return keyFactory.generatePublic(new X509EncodedKeySpec(decodedKey));
	}

	private String buildKeyName() {
		return getKeyPartOne().substring(0, 1) + getKeyPartTwo().substring(0, 1);
	}

	private static String getKeyPartOne() {
		byte[] enc = { 0, 0, 0, 0, 0, 0, 0, 0 };
		char first = (char) (enc[0] - enc[7]);
		return String.valueOf(new char[]{ first, first });
	}

	private String getKeyPartTwo() {
		byte[] enc = { 0, 0, 0, 0, 0, 0, 0, 0 };
		char first = (char) (enc[0] - enc[7]);
		return String.valueOf(new char[]{ first, first });
	}

	private String getKeyArgument() {
		return "two";
	}

	/**
	 * Verifies the bytes of a() in the platform default charset against the Base64-decoded d(). An
	 * exception, including one from a missing key, logs an event and returns false; a signature
	 * that simply does not match returns false without logging.
	 */
	public boolean verifySignature(Purchase purchase) {
		try {
			PublicKey key = createPublicKey("RSA");
			Signature signature = Signature.getInstance("SHA1withRSA");
			signature.initVerify(key);
			signature.update(purchase.a().getBytes());
			byte[] sigBytes = Base64.decode(purchase.d(), Base64.DEFAULT);
			return signature.verify(sigBytes);
		} catch (Exception ex) {
			analytics.logEvent("iap2_m_verify_exc");
		}
		return false;
	}
}
