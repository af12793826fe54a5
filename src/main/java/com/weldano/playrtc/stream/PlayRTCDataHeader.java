/*
 * Read-only accessors describing one received data item, including its file name and MIME type.
 */
package com.weldano.playrtc.stream;

/**
 * 수신 데이터 헤더
 */
public interface PlayRTCDataHeader {
	long getId();

	long getSize();

	long getCount();

	int getType();

	boolean isBinary();

	String getFileName();

	String getMimeType();
}
