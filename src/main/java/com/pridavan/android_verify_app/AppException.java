/*
 * Wraps the I/O or JSON error that AppContext.request hit, keeping it as the cause.
 */
package com.pridavan.android_verify_app;

/**
 * A failure to reach the server or to read its answer.
 */
public class AppException extends Exception {

	public AppException(Throwable cause) {
		super(cause);
	}
}
