package com.weldano.playrtc.config.impl;

import com.weldano.playrtc.config.PlayRTCDataConfig;

/**
 * 데이터 채널 설정, 기본값은 사용 안 함
 */
public class PlayRTCDataConfigImpl extends PlayRTCDataConfig {
	private boolean enable = false;

	@Override
	public void setEnable(boolean enable) {
		this.enable = enable;
	}
}
