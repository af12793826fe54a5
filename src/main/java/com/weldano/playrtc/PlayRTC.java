package com.weldano.playrtc;

import com.weldano.playrtc.exception.RequiredConfigMissingException;

import org.json.JSONObject;

/**
 * PlayRTC 통화 API. PlayRTCFactory 가 구현 객체를 만든다.
 */
public abstract class PlayRTC {
	/**
	 * 채널 상태
	 */
	public enum PlayRTCStatus {
		Waiting, IceChecking, IceConnected, IceFailed, Reconnecting
	}

	/**
	 * 상대에게 알리는 오디오 출력 장치 종류
	 */
	public enum PlayRTCAudioType {
		AudioReceiver, AudioSpeaker, AudioEarphone, AudioBluetooth
	}

	/**
	 * 채널을 만들고 접속한다. 결과는 PlayRTCObserver.onConnectChannel 로 전달된다.
	 * @param parameters 채널 서비스에 보내는 옵션
	 */
	public abstract void createChannel(JSONObject parameters) throws RequiredConfigMissingException;

	/**
	 * 채널에서 나간다. onDisconnectChannel 로 끝난다.
	 * @param peerId null 이면 자신
	 */
	public abstract void disconnectChannel(String peerId);

	/**
	 * 채널을 삭제한다. onDisconnectChannel 로 끝난다.
	 */
	public abstract void deleteChannel();

	/**
	 * 자원 해제, 이후 이벤트는 전달되지 않는다.
	 */
	public abstract void close();

	/**
	 * 전/후면 카메라 전환
	 * @return 로컬 영상이 없으면 false
	 */
	public abstract boolean switchVideoCamera();

	/**
	 * 선택된 오디오 출력 장치를 알린다.
	 */
	public abstract void notificationAudioType(PlayRTCAudioType type);
}
