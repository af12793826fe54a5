/*
 * Receives the outcome of a service request: a parsed result on success or an error text on
 * failure, each passed back with the caller's userData.
 */
package com.weldano.playrtc.connector.servicehelper;

import org.json.JSONObject;

/**
 * PlayRTCServiceHelperAdapter REST 요청 결과 리스너
 */
public interface PlayRTCServiceHelperListener {
	void onServiceHelperResponse(int status, String type, Object userData, JSONObject result);

	void onServiceHelperFail(int status, String error, Object userData);
}
