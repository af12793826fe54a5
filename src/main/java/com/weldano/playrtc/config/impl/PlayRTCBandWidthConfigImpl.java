package com.weldano.playrtc.config.impl;

import com.weldano.playrtc.config.PlayRTCBandWidthConfig;

/**
 * 네트워크 설정 처리를 위한 클래스
 */
public class PlayRTCBandWidthConfigImpl extends PlayRTCBandWidthConfig {
	/**
	 * Defaults match the documented base values. The setters store any int as given, including
	 * zero or negative values.
	 */
	private int videoBitrateKbps = 2500;
	private int audioBitrateKbps = 35;
	private int dataBitrateKbps = 1638400;
	/**
	 * 현재 채널의 네트워크 최대 Video Kbit per Second 설정 반환
	 * @return Video Kbit per Second
	 */
	public final int getVideoBitrateKbps() {
		return this.videoBitrateKbps;
	}
	/**
	 * 현재 채널의 네트워크 최대 Audio Kbit per Second 설정 반환
	 * @return Audio Kbit per Second
	 */
	public final int getAudioBitrateKbps() {
		return this.audioBitrateKbps;
	}
	/**
	 * 현재 채널의 네트워크 최대 Data Kbit per Second 설정 반환
	 * @return Data Kbit per Second
	 */
	public final int getDataBitrateKbps() {
		return this.dataBitrateKbps;
	}

	/**
	 * @see com.weldano.playrtc.config.PlayRTCBandWidthConfig#setAudioBitrateKbps(int)
	 */
	@Override
	public void setAudioBitrateKbps(int audioKbps) {
		this.audioBitrateKbps = audioKbps;
	}
	/**
	 * @see com.weldano.playrtc.config.PlayRTCBandWidthConfig#setDataBitrateKbps(int)
	 */
	@Override
	public void setDataBitrateKbps(int bps) {
		// The argument is stored as Kbps, the unit getDataBitrateKbps returns.
		this.dataBitrateKbps = bps;
	}
	/**
	 * @see com.weldano.playrtc.config.PlayRTCBandWidthConfig#setVideoBitrateKbps(int)
	 */
	@Override
	public void setVideoBitrateKbps(int videoKbps) {
		this.videoBitrateKbps = videoKbps;
	}
}
