/*
 * Reports the events of a peer data channel, each keyed by peer id and channel label. These are
 * state changes, a received header followed by data chunks, then a finish or an error for each
 * dataId. Sending progress, completion and failure are passed back along with the sender's
 * observer.
 */
package com.weldano.playrtc.engine.peer.data;

import com.weldano.playrtc.observer.PlayRTCSendDataObserver;

/**
 * 데이터 채널 이벤트 리스너
 */
public interface DataChannelListener {
	void onDataChannelChange(String peerId, String label, DataChannel.State state);

	void onDataChannelReceiveHeader(String peerId, String label, long dataId, DataHeader header);

	/**
	 * Text chunks and binary chunks arrive through separate overloads.
	 */
	void onDataChannelReceiveData(String peerId, String label, long dataId, int chunkIndex, int bytesLen, String text);

	void onDataChannelReceiveData(String peerId, String label, long dataId, int chunkIndex, int bytesLen, byte[] buffer);

	void onDataChannelFinishLoading(String peerId, String label, long dataId);

	void onDataChannelError(String peerId, String label, long dataId, int errorCode, String errorMessage);

	void onDataChannelSendingReady(String peerId, String label, long dataId);

	void onDataChannelSending(String peerId, String label, long dataId, long sentSize, long totalSize, long startTime, long endTime, PlayRTCSendDataObserver observer);

	void onDataChannelFinishSending(String peerId, String label, long dataId, long totalSize, PlayRTCSendDataObserver observer);

	void onDataChannelSendError(String peerId, String label, long dataId, int errorCode, String errorMessage, PlayRTCSendDataObserver observer);
}
