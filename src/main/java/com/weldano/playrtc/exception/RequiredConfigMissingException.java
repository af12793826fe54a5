/*
 * Checked error thrown when a required configuration value is missing.
 */
package com.weldano.playrtc.exception;

public class RequiredConfigMissingException extends Exception {
	public RequiredConfigMissingException(String message) {
		super(message);
	}
}
