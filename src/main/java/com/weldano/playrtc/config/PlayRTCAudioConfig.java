package com.weldano.playrtc.config;

/**
 * 오디오 설정 추상 클래스
 */
public abstract class PlayRTCAudioConfig {
	public abstract void setEnable(boolean enable);

	/**
	 * SDK 내부 AudioManager 사용 여부
	 */
	public abstract void setAudioManagerEnable(boolean enable);
}
