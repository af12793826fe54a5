/*
 * Sends text, bytes or files over a peer data channel. Each send carries a caller-chosen id and
 * reports its progress to the given observer.
 */
package com.weldano.playrtc.engine.peer.data;

import com.weldano.playrtc.engine.peer.session.SdpType;
import com.weldano.playrtc.observer.PlayRTCSendDataObserver;

import java.io.File;
import java.io.InputStream;

/**
 * 피어 연결의 데이터 채널, 이벤트는 DataChannelListener 로 전달된다.
 */
public interface DataChannel {
	enum State {
		NONE, CONNECTING, OPEN, CLOSING, CLOSED
	}

	void setListener(DataChannelListener listener);

	/**
	 * 이 채널 쪽 피어의 SDP 역할
	 */
	SdpType getSdpType();

	/**
	 * The id ties later listener events back to this send.
	 */
	void sendText(long id, String text, PlayRTCSendDataObserver observer);

	void sendBytes(long id, byte[] bytes, String mimeType, PlayRTCSendDataObserver observer);

	void sendFile(long id, File file, PlayRTCSendDataObserver observer);

	void sendFile(long id, InputStream inputStream, String fileName, PlayRTCSendDataObserver observer);
}
