/*
 * A checked exception for failed licence checks, carrying a message and optionally the underlying
 * cause.
 */
package com.evbetro.incare.core.license;

/**
 * @description license 校验异常
 *
 */
public class LicenseException extends Exception {

	public LicenseException(String message) {
		super(message);
	}

	public LicenseException(String message, Throwable cause) {
		super(message, cause);
	}
}
