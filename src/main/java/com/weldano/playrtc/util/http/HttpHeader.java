package com.weldano.playrtc.util.http;

/**
 * HTTP 헤더 한 줄, 이름이 빈 문자열이면 요청 본문
 */
public class HttpHeader {
	final String name;
	final String value;

	public HttpHeader(String name, String value) {
		this.name = name;
		this.value = value;
	}
}
