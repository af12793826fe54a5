/*
 * Bridges the library's open and close callbacks to simpler abstract ones, so subclasses implement
 * only onOpen() and onClose(code, reason).
 */
package com.weldano.playrtc.external.websocket.client.core;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;

/**
 * Java-WebSocket 클라이언트를 util.websocket.WebSocketClient 가 쓰는 onOpen(), onClose(code, reason) 형태로 맞춘다.
 */
public abstract class BaseWebSocketClient extends WebSocketClient {
	public BaseWebSocketClient(URI uri) {
		super(uri);
	}

	public abstract void onOpen();

	public abstract void onClose(int code, String reason);

	@Override
	public void onOpen(ServerHandshake handshake) {
		onOpen();
	}

	@Override
	public void onClose(int code, String reason, boolean remote) {
		// Drops the flag that says whether the remote side closed the connection.
		onClose(code, reason);
	}
}
