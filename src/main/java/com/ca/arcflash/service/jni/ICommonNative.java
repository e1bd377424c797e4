/*
 * Declares the two string transforms, encrypt and decrypt, that
 * CommonNativeInstance.getICommonNative hands out.
 */
package com.ca.arcflash.service.jni;

/**
 * The common native library's calls: encrypt gives text that decrypt turns back; a value that
 * cannot be decrypted gives null.
 */
public interface ICommonNative {
	String encrypt(String str);

	String decrypt(String str);
}
