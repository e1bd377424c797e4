/*
 * Turns any object into JSON text through one shared Gson instance, which is thread-safe and so
 * can serve every caller.
 */
package com.ca.arcflash.rps.common;

import com.google.gson.Gson;

public class JsonUtil {
	private static final Gson gson = new Gson();

	public static String getStringFromObj(Object obj) {
		return gson.toJson(obj);
	}
}
