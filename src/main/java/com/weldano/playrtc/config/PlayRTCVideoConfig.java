/*
 * Declares the video switch, the camera choice and the allowed frame size range in pixels.
 */
package com.weldano.playrtc.config;

/**
 * 비디오 설정 추상 클래스
 */
public abstract class PlayRTCVideoConfig {
	public enum CameraType {
		Front, Back
	}

	public abstract void setEnable(boolean enable);

	public abstract void setCameraType(CameraType type);

	public abstract void setMaxFrameSize(int width, int height);

	public abstract void setMinFrameSize(int width, int height);
}
