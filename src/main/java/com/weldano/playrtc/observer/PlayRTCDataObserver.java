/*
 * Receives a data channel's incoming events: progress for each chunk, the whole message with its
 * header, errors by transfer id, and channel state changes.
 */
package com.weldano.playrtc.observer;

import com.weldano.playrtc.stream.PlayRTCData;
import com.weldano.playrtc.stream.PlayRTCDataHeader;

/**
 * 데이터 채널 수신 이벤트 리스너
 */
public interface PlayRTCDataObserver {
	void onProgress(PlayRTCData obj, String peerId, String peerUserId, int index, long receivedSize, PlayRTCDataHeader header);

	void onMessage(PlayRTCData obj, String peerId, String peerUserId, PlayRTCDataHeader header, byte[] data);

	void onError(PlayRTCData obj, String peerId, String peerUserId, long dataId, PlayRTCData.PlayRTCDataCode code, String desc);

	void onStateChange(PlayRTCData obj, String peerId, String peerUserId, PlayRTCData.PlayRTCDataStatus status);
}
