/*
 * Collects named statistics for one data transfer and serializes them as a JSON object string;
 * calling a setter again replaces that field's value.
 */
package com.weldano.playrtc.util.log;

import org.json.JSONObject;

import java.util.LinkedHashMap;

/**
 * 데이터 전송 한 건의 통계, format() 은 JSON 문자열
 */
public class TraceInfo {
	/**
	 * Keeps keys in first-insertion order, so format emits fields in the order their setters were
	 * first called.
	 */
	private final LinkedHashMap<String, Object> values = new LinkedHashMap<String, Object>();

	public void setChannelId(String channelId) {
		values.put("channelId", channelId);
	}

	public void setPeerId(String peerId) {
		values.put("peerId", peerId);
	}

	public void setCode(String code) {
		values.put("code", code);
	}

	public void setRole(String role) {
		values.put("role", role);
	}

	public void setSize(long size) {
		values.put("size", size);
	}

	public void setElapsedTime(long time) {
		values.put("elapsedTime", time);
	}

	public String format() {
		return new JSONObject(values).toString();
	}
}
