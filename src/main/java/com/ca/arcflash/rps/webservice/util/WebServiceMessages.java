/*
 * Looks up a message pattern by key in the resource bundle named after this class and fills its
 * placeholders with MessageFormat.
 */
package com.ca.arcflash.rps.webservice.util;

import java.text.MessageFormat;
import java.util.ResourceBundle;

/**
 * The messages in WebServiceMessages.properties, filled with their arguments.
 */
public class WebServiceMessages {
	private static final ResourceBundle bundle = ResourceBundle.getBundle(WebServiceMessages.class.getName());

	public static String getResource(String key, Object... args) {
		// A key missing from the bundle throws MissingResourceException, and MessageFormat treats
		// single quotes in a pattern as quoting.
		return MessageFormat.format(bundle.getString(key), args);
	}
}
