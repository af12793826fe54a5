package com.weldano.playrtc.config;

/**
 * 네트워크 설정 처리를 위한 추상 클래스
 */
public abstract class PlayRTCBandWidthConfig {
	/**
	 * 현재 채널에 네트워크 최대 비디오 bitratge 설정<br>
	 * @param videoKbps 최대 비디오 bitratge(Kbps 단위 / ex, 250Kbps 비디오의 경우 : 250)
	 * <br>기본값 : 2500Kbps
	 */
	public abstract void setVideoBitrateKbps(int videoKbps);

	/**
	 * 현재 채널에 네트워크 최대 오디오 bitratge 설정<br>
	 * @param audioKbps 최대 오디오 bitratge(Kbps 단위 / ex, 20Kbps 오디오의 경우 : 20)
	 * <br>기본값 : 35Kbps
	 */
	public abstract void setAudioBitrateKbps(int audioKbps);

	/**
	 * 현재 채널의 네트워크 최대 데이터 bitratge 설정<br>
	 * @param size 최대 데이터 전용 bitratge(Kbps 단위)
	 * <br>기본값 : 1638400Kbps
	 */
	public abstract void setDataBitrateKbps(int size);
}
