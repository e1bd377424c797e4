/*
 * Two null-aware string checks; equals is what the registry entries use to compare their UUIDs.
 */
package com.ca.arcflash.common;

public class StringUtil {

	public static boolean isEmptyOrNull(String str) {
		return str == null || str.isEmpty();
	}

	/**
	 * Null-safe: two nulls are equal, a null never equals a string.
	 */
	public static boolean equals(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}
}
