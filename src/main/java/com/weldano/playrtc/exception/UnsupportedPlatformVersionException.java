/*
 * Checked error thrown when the Android version is too old for the engine.
 */
package com.weldano.playrtc.exception;

public class UnsupportedPlatformVersionException extends Exception {
	public UnsupportedPlatformVersionException(String message) {
		super(message);
	}
}
