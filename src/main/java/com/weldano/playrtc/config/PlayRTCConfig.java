/*
 * Holds each media, logging and network concern as a public sub-config object reached through a
 * field. Project, license, referrer, ring and context values go through abstract setters that the
 * implementation stores.
 */
package com.weldano.playrtc.config;

import android.content.Context;

/**
 * PlayRTC 환경 설정 추상 클래스, 세부 설정은 각 필드로 한다.
 */
public abstract class PlayRTCConfig {
	public PlayRTCAudioConfig audio;
	public PlayRTCVideoConfig video;
	public PlayRTCDataConfig data;
	public PlayRTCBandWidthConfig bandwidth;
	public PlayRTCLogConfig log;
	public PlayRTCICEServerConfig iceServers;

	public abstract void setProjectId(String projectId);

	public abstract void setTDCLicense(String license);

	public abstract void setHttpReferer(String referer);

	public abstract void setRingEnable(boolean isChecked);

	public abstract void setAndroidContext(Context context);
}
