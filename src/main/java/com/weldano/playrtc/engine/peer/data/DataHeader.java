package com.weldano.playrtc.engine.peer.data;

/**
 * 데이터 채널로 받은 전송 헤더 (type 1 은 바이너리)
 */
public interface DataHeader {
	long getSize();

	int getType();

	String getFileName();

	String getMimeType();
}
