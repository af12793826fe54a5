package com.weldano.playrtc.connector;

/**
 * 채널 서비스 연결 (데이터 채널이 속한 연결을 가리키는 형)
 */
public interface Connector {
}
