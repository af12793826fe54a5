/*
 * Reports one outgoing transfer by its id: progress with sizes and times, then either success with
 * the total size or an error code.
 */
package com.weldano.playrtc.observer;

import com.weldano.playrtc.stream.PlayRTCData;

/**
 * 데이터 채널 송신 이벤트 리스너
 */
public interface PlayRTCSendDataObserver {
	void onSending(PlayRTCData obj, String peerId, String peerUserId, long dataId, long sentSize, long totalSize, long startTime, long endTime);

	void onSuccess(PlayRTCData obj, String peerId, String peerUserId, long dataId, long totalSize);

	void onError(PlayRTCData obj, String peerId, String peerUserId, long dataId, PlayRTCData.PlayRTCDataCode code, String desc);
}
