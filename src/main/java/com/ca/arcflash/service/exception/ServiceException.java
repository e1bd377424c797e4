/*
 * A checked exception that carries a message together with the failure that caused it.
 */
package com.ca.arcflash.service.exception;

public class ServiceException extends Exception {
	private static final long serialVersionUID = 1L;

	public ServiceException(String message, Throwable cause) {
		super(message, cause);
	}
}
