/*
 * Stores the audio flags, with audio on and the SDK's audio manager off by default. Only the
 * on/off flag can be read back.
 */
package com.weldano.playrtc.config.impl;

import com.weldano.playrtc.config.PlayRTCAudioConfig;

/**
 * 오디오 설정, 기본값은 사용함
 */
public class PlayRTCAudioConfigImpl extends PlayRTCAudioConfig {
	private boolean enable = true;
	private boolean audioManagerEnable = false;

	@Override
	public void setEnable(boolean enable) {
		this.enable = enable;
	}

	@Override
	public void setAudioManagerEnable(boolean enable) {
		this.audioManagerEnable = enable;
	}

	public final boolean isEnable() {
		return this.enable;
	}
}
