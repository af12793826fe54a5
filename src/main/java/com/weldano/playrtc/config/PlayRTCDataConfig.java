package com.weldano.playrtc.config;

/**
 * 데이터 채널 설정 추상 클래스
 */
public abstract class PlayRTCDataConfig {
	public abstract void setEnable(boolean enable);
}
