/*
 * Gives an empty body to every event, so a subclass overrides only what it needs. The events cover
 * channel connect and disconnect, local and remote streams, a peer leaving, and state changes.
 */
package com.weldano.playrtc.observer;

import com.weldano.playrtc.PlayRTC;
import com.weldano.playrtc.stream.PlayRTCMedia;

/**
 * PlayRTC 이벤트 리스너, 필요한 메서드만 재정의한다. 모든 이벤트는 메인 스레드에서 호출된다.
 */
public class PlayRTCObserver {
	public void onConnectChannel(PlayRTC obj, String channelId, String channelCreateReason) {
	}

	public void onAddLocalStream(PlayRTC obj, PlayRTCMedia media) {
	}

	public void onAddRemoteStream(PlayRTC obj, String peerId, String peerUserId, PlayRTCMedia media) {
	}

	public void onDisconnectChannel(PlayRTC obj, String disconnectReason) {
	}

	public void onOtherDisconnectChannel(PlayRTC obj, String peerId, String peerUserId) {
	}

	public void onStateChange(PlayRTC obj, String channelId, String peerId, PlayRTC.PlayRTCStatus status, String reason) {
	}
}
