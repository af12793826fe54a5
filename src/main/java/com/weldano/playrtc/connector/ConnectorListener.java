/*
 * Reports a peer's media source to the listener on a connection.
 */
package com.weldano.playrtc.connector;

import com.weldano.playrtc.stream.PlayRTCMedia;

/**
 * 연결 이벤트 리스너
 */
public interface ConnectorListener {
	void onMediaSource(String peerId, PlayRTCMedia.MediaSource source);
}
