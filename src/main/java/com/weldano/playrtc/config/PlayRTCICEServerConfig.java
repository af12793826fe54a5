package com.weldano.playrtc.config;

/**
 * ICE 서버 설정 추상 클래스
 */
public abstract class PlayRTCICEServerConfig {
	/**
	 * 사용자 ICE 서버 추가
	 * @param url      서버 URL (turn:host:port)
	 * @param id       사용자 이름
	 * @param password 비밀번호
	 */
	public abstract void add(String url, String id, String password);
}
