/*
 * STAND-IN for the common native library, which cannot be had here. Its encrypt and decrypt are
 * a real reversible cipher (AES with this stand-in's own key, Base64 text); a value that cannot
 * be decrypted gives null.
 */
package com.ca.arcflash.service.jni;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class CommonNativeInstance {
	private static final ICommonNative commonNative = new ICommonNative() {
		@Override
		public String encrypt(String str) {
			if (str == null) {
				return null;
			}
			try {
				return Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(str.getBytes(StandardCharsets.UTF_8)));
			} catch (GeneralSecurityException e) {
				throw new IllegalStateException(e);
			}
		}

		@Override
		public String decrypt(String str) {
			if (str == null) {
				return null;
			}
			try {
				return new String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.getDecoder().decode(str)), StandardCharsets.UTF_8);
			} catch (GeneralSecurityException | IllegalArgumentException e) {
				return null;
			}
		}
	};

	private static Cipher cipher(int mode) throws GeneralSecurityException {
		byte[] key = MessageDigest.getInstance("SHA-256").digest("rps stand-in key".getBytes(StandardCharsets.UTF_8));
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(key, 0, 16, "AES"));
		return cipher;
	}

	public static ICommonNative getICommonNative() {
		return commonNative;
	}
}
