/*
 * Checked error thrown when a required argument, such as the context or observer, is missing.
 */
package com.weldano.playrtc.exception;

public class RequiredParameterMissingException extends Exception {
	public RequiredParameterMissingException(String message) {
		super(message);
	}
}
