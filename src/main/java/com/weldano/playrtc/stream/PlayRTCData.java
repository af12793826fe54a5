/*
 * Reports the channel status and chooses whether received files are kept in memory or written to
 * disk. It also sets the observer for incoming data, and sends text, bytes or files, with each
 * send reporting to its own observer.
 */
package com.weldano.playrtc.stream;

import com.weldano.playrtc.observer.PlayRTCDataObserver;
import com.weldano.playrtc.observer.PlayRTCSendDataObserver;

import java.io.File;
import java.io.InputStream;

/**
 * 데이터 채널, 전송 메서드는 전송 id 를 반환한다.
 */
public interface PlayRTCData {
	enum PlayRTCDataStatus {
		None, Connecting, Open, Closing, Closed
	}

	enum PlayRTCDataCode {
		None, NotOpen, SendFail, FileIO, ParseFail
	}

	/**
	 * 수신 파일을 메모리(Byte)로 받을지 파일(File)로 받을지
	 */
	enum PlayRTCFileReveType {
		Byte, File
	}

	PlayRTCDataStatus getStatus();

	PlayRTCFileReveType getFileReveMode();

	void setFileReveMode(PlayRTCFileReveType type);

	void setEventObserver(PlayRTCDataObserver observer);

	long sendText(String text, PlayRTCSendDataObserver observer);

	long sendByte(byte[] bytes, String mimeType, PlayRTCSendDataObserver observer);

	long sendFile(File file, PlayRTCSendDataObserver observer);

	long sendFile(InputStream inputStream, String fileName, PlayRTCSendDataObserver observer);
}
