/*
 * Stores the video settings. The on/off flag and the camera type can be read back, while the frame
 * sizes are only stored. The setters take values as given, with no range check.
 */
package com.weldano.playrtc.config.impl;

import com.weldano.playrtc.config.PlayRTCVideoConfig;

/**
 * 비디오 설정, 기본값은 사용함, 전면 카메라, 640x480
 */
public class PlayRTCVideoConfigImpl extends PlayRTCVideoConfig {
	private boolean enable = true;
	private CameraType cameraType = CameraType.Front;
	/**
	 * Max and min both start at 640x480, so by default the frame size is fixed at that one value.
	 */
	private int maxWidth = 640;
	private int maxHeight = 480;
	private int minWidth = 640;
	private int minHeight = 480;

	@Override
	public void setEnable(boolean enable) {
		this.enable = enable;
	}

	@Override
	public void setCameraType(CameraType type) {
		this.cameraType = type;
	}

	@Override
	public void setMaxFrameSize(int width, int height) {
		this.maxWidth = width;
		this.maxHeight = height;
	}

	@Override
	public void setMinFrameSize(int width, int height) {
		this.minWidth = width;
		this.minHeight = height;
	}

	public final boolean isEnable() {
		return this.enable;
	}

	public final CameraType getCameraType() {
		return this.cameraType;
	}
}
