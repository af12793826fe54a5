package com.weldano.playrtc.connector.servicehelper;

import android.text.TextUtils;
import android.util.Log;

import com.weldano.playrtc.util.log.Logger;
import com.weldano.playrtc.util.http.HttpClient;
import com.weldano.playrtc.util.http.HttpHeader;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 토큰, 채널 정보와 관련된 REST API Adapter 클래스
 */
public class PlayRTCServiceHelperAdapter {
	/**
	 * The constructor assigns all four fields, so these initial values are always replaced.
	 */
	private String baseUrl = "https://api.example/v3/playrtc";
	private String projectKey = "";
	private String license = "1";
	private String referer = "";

	public PlayRTCServiceHelperAdapter(String baseUrl, String projectKey,String license, String referer) {
		this.baseUrl = baseUrl;
		this.projectKey = projectKey;
		this.license = license;
		this.referer = referer;
	}

	/**
	 * HTTP Header 생성 메서드
	 * @return headers http 헤더
	 */
	private ArrayList<HttpHeader> buildHeaders() {
		// Common headers for most requests. getChannel and updateNagTurn build their own lists
		// instead.
		ArrayList<HttpHeader> headers = new ArrayList<HttpHeader>();
		headers.add(new HttpHeader("Content-Type", "application/json; charset=utf-8"));
		headers.add(new HttpHeader("Accept", "application/json"));
		headers.add(new HttpHeader("TDCProjectKey", this.projectKey));
		headers.add(new HttpHeader("TDCLicense", this.license));

		// TextUtils.isEmpty treats null as empty, so the Referer header is sent only for a
		// non-empty value.
		if (!TextUtils.isEmpty(this.referer)) {
			headers.add(new HttpHeader("Referer", this.referer));
		}

		return headers;
	}

	/**
	 * 요청 이름, 사용자 데이터, 결과 리스너를 담는 요청 컨텍스트
	 */
	protected final class RequestContext {
		private String requestName = "";
		private Object userData = null;
		private PlayRTCServiceHelperListener listener = null;

		public final void setRequestName(String requestName) {
			this.requestName = requestName;
		}

		public final void setListener(PlayRTCServiceHelperListener listener) {
			this.listener = listener;
		}

		public final void setUserData(Object userData) {
			this.userData = userData;
		}

		public final String getRequestName() {
			return this.requestName;
		}

		public final Object getUserData() {
			return this.userData;
		}

		public final PlayRTCServiceHelperListener getListener() {
			return this.listener;
		}
	}

	/**
	 * One handler serves every request and branches on the request name. A name must match the
	 * checked strings exactly to get special handling.
	 */
	private HttpClient.HttpResponseListener responseHandler = new HttpClient.HttpResponseListener() {
		@Override
		public final void onHttpResponse(int statusCode, String type, String bodyText, Object context) {
			// The cast relies on every request here passing a RequestContext.
			RequestContext ctx = (RequestContext)context;

			Object userData = ctx.getUserData();
			String requestName = ctx.getRequestName();
			PlayRTCServiceHelperListener listener = ctx.getListener();

			int status = statusCode;
			String json = bodyText;
			// Search responses are a bare JSON array. They are wrapped as {"channels": [...]} so
			// the listener always receives a JSONObject.
			if (requestName.equals("channelsearch")) {
				try {
					JSONObject result = new JSONObject();
					result.put("channels", new JSONArray(json));

					// The listener must be non-null for responses, because only the error path
					// checks for null.
					listener.onServiceHelperResponse(status, type, userData, result);
				} catch (JSONException je) {
					je.printStackTrace();
					listener.onServiceHelperFail(status, je.getLocalizedMessage(), userData);
				}
			} else {
				// A 200 for this name is reported as an empty object, whatever the body says.
				if ((status == 200) && requestName.equals("disconnectChannel")) {
					json = "{}";
				}

				try {
					// A body that is not a JSON object, such as an empty string, is reported
					// through onServiceHelperFail with the same status, even a 200.
					listener.onServiceHelperResponse(status, type, userData, new JSONObject(json));
				} catch (JSONException je) {
					je.printStackTrace();
					listener.onServiceHelperFail(status, je.getLocalizedMessage(), userData);
				}
			}
		}

		@Override
		public final void onHttpRequestError(int statusCode, String type, Object context) {
			RequestContext ctx = (RequestContext)context;

			String requestName = ctx.getRequestName();
			Object userData = ctx.getUserData();
			PlayRTCServiceHelperListener listener = ctx.getListener();

			int status = statusCode;
			// On this path, type carries the error text passed to the listener.
			String error = type;
			Logger.error("Service-Helper", "onHttpRequestError [%d][%s] [%s]", status, error, requestName);

			if (listener != null) {
				listener.onServiceHelperFail(status, error, userData);
			}
		}
	};

	/**
	 * @see  PlayRTC Server에 채널 접속을 요청하는 메서드
	 * @param  channelId PlayRTC Server 로 부터 할당 받은 채널Id
	 * @param  content PlayRTC Server에 전송하는 옵션값
	 * @param  userData 응답 시 리스너에 전달할 사용자 데이터
	 * @param  listener 연결 이벤트 핸들러
	 */
	public boolean connectChnnel(String channelId, JSONObject content, Object userData, PlayRTCServiceHelperListener listener) {
		// Null content is sent as "{}".
		String json = (content != null) ? content.toString() : "{}";

		HttpClient http = new HttpClient();
		// channelId goes into the path without URL encoding, unlike the search text.
		String url = String.format("%s/channels/channel/%s", this.baseUrl, channelId);
		ArrayList<HttpHeader> headers = this.buildHeaders();
		RequestContext context = new RequestContext();
		ArrayList<Object> body = new ArrayList<Object>();
		// The body is carried as a single HttpHeader with an empty name whose value is the JSON
		// text.
		body.add(new HttpHeader("", json));

		context.setRequestName("connectChnnel");
		context.setUserData(userData);
		context.setListener(listener);
		http.put(url, headers, body, context, this.responseHandler);
		// Always returns true. The outcome reaches the caller only through the listener.
		return true;
	}

	/**
	 * @see  PlayRTC Server에 채널 생성을 요청하는 메서드
	 * @param  content PlayRTC Server에 전송하는 옵션값
	 * @param  userData 응답 시 리스너에 전달할 사용자 데이터
	 * @param  listener 생성 이벤트 핸들러
	 */
	public boolean createChannel(JSONObject content, Object userData, PlayRTCServiceHelperListener listener) {
		String json = (content != null) ? content.toString() : "{}";

		HttpClient http = new HttpClient();
		String url = String.format("%s/channels/channel", this.baseUrl);
		ArrayList<HttpHeader> headers = this.buildHeaders();
		RequestContext context = new RequestContext();
		ArrayList<Object> body = new ArrayList<Object>();
		body.add(new HttpHeader("", json));

		context.setRequestName("createChannel");
		context.setUserData(userData);
		context.setListener(listener);
		http.post(url, headers, body, context, this.responseHandler);
		return true;
	}

	/**
	 * @see  PlayRTC Server에 채널 정보를 요청하는 메서드
	 * @param  channelId 채널Id
	 * @param  userData 응답 시 리스너에 전달할 사용자 데이터
	 * @param  listener 결과 이벤트 핸들러
	 */
	public boolean getChannel(String channelId, Object userData, PlayRTCServiceHelperListener listener) {
		HttpClient http = new HttpClient();
		String url = String.format("%s/channels/channel/%s", this.baseUrl, channelId);
		// Built by hand: there is no TDCLicense or Referer header, and the key is sent under
		// TDCProjectId.
		ArrayList<HttpHeader> headers = new ArrayList<HttpHeader>();
		headers.add(new HttpHeader("Content-Type", "application/json; charset=utf-8"));
		headers.add(new HttpHeader("Accept", "application/json;"));
		headers.add(new HttpHeader("TDCProjectId", this.projectKey));
		RequestContext context = new RequestContext();

		context.setRequestName("channelInfo");
		context.setUserData(userData);
		context.setListener(listener);
		http.get(url, headers, context, this.responseHandler);
		return true;
	}

	/**
	 * @see  PlayRTC Server에 채널리스트를 요청하는 메서드
	 * @param  userData 응답 시 리스너에 전달할 사용자 데이터
	 * @param  listener 결과 이벤트 핸들러
	 */
	public boolean getChannelList(Object userData, PlayRTCServiceHelperListener listener) {
		HttpClient http = new HttpClient();
		String url = String.format("%s/channels", this.baseUrl);
		ArrayList<HttpHeader> headers = this.buildHeaders();
		RequestContext context = new RequestContext();

		context.setRequestName("channelList");
		context.setUserData(userData);
		context.setListener(listener);
		http.get(url, headers, context, this.responseHandler);
		return true;
	}

	/**
	 * @see  PlayRTC Server에 채널내 피어 정보를 요청하는 메서드
	 * @param  channelId 채널Id
	 * @param  peerId 피어Id
	 * @param  userData 응답 시 리스너에 전달할 사용자 데이터
	 * @param  listener 결과 이벤트 핸들러
	 */
	public boolean getPeer(String channelId, String peerId, Object userData, PlayRTCServiceHelperListener listener) {
		HttpClient http = new HttpClient();
		String url = String.format("%s/channels/channel/%s/peers/peer/%s", this.baseUrl, channelId, peerId);
		ArrayList<HttpHeader> headers = this.buildHeaders();
		RequestContext context = new RequestContext();

		context.setRequestName("peerInfo");
		context.setUserData(userData);
		context.setListener(listener);
		http.get(url, headers, context, this.responseHandler);
		return true;
	}

	/**
	 * @see  PlayRTC Server에 채널내 피어리스트를 요청하는 메서드
	 * @param  channelId 채널Id
	 * @param  userData 응답 시 리스너에 전달할 사용자 데이터
	 * @param  listener 결과 이벤트 핸들러
	 */
	public boolean getPeerList(String channelId, Object userData, PlayRTCServiceHelperListener listener) {
		HttpClient http = new HttpClient();
		String url = String.format("%s/channels/channel/%s/peers", this.baseUrl, channelId);
		ArrayList<HttpHeader> headers = this.buildHeaders();
		RequestContext context = new RequestContext();

		context.setRequestName("peerList");
		context.setUserData(userData);
		context.setListener(listener);
		http.get(url, headers, context, this.responseHandler);
		return true;
	}

	/**
	 * @see  PlayRTC Server에 채널을 검색하는 메서드
	 * @param  text 검색할 채널Id (메서드 내부에서 URL 인코딩됨)
	 * @param  userData 응답 시 리스너에 전달할 사용자 데이터
	 * @param  listener 결과 이벤트 핸들러
	 */
	public boolean searchChannelById(String text, Object userData, PlayRTCServiceHelperListener listener) {
		HttpClient http = new HttpClient();
		String field = "CHANNEL_ID";
		try {
			// Java always supports UTF-8, so this exception is not expected. If it did occur, text
			// would go into the query unencoded.
			field = URLEncoder.encode("CHANNEL_ID".toUpperCase(), "utf-8");
			text = URLEncoder.encode(text, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Example: searching "my room" gives ".../channels/search?f=CHANNEL_ID&q=my+room".
		String url = String.format("%s/channels/search?f=%s&q=%s", this.baseUrl, field, text);
		ArrayList<HttpHeader> headers = this.buildHeaders();
		RequestContext context = new RequestContext();

		context.setRequestName("channelsearch");
		context.setUserData(userData);
		context.setListener(listener);
		http.get(url, headers, context, this.responseHandler);
		return true;
	}

	/**
	 * @see  PlayRTC Server에 채널을 검색하는 메서드
	 * @param  text 검색할 채널 이름 (메서드 내부에서 URL 인코딩됨)
	 * @param  userData 응답 시 리스너에 전달할 사용자 데이터
	 * @param  listener 결과 이벤트 핸들러
	 */
	public boolean searchChannelByName(String text, Object userData, PlayRTCServiceHelperListener listener) {
		HttpClient http = new HttpClient();
		String field = "CHANNEL_NAME";
		try {
			field = URLEncoder.encode("CHANNEL_NAME".toUpperCase(), "utf-8");
			text = URLEncoder.encode(text, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String url = String.format("%s/channels/search?f=%s&q=%s", this.baseUrl, field, text);
		ArrayList<HttpHeader> headers = this.buildHeaders();
		RequestContext context = new RequestContext();

		context.setRequestName("channelsearch");
		context.setUserData(userData);
		context.setListener(listener);
		http.get(url, headers, context, this.responseHandler);
		return true;
	}

	/**
	 * @see  PlayRTC Server에 모니터링 로그를 전송하는 메서드
	 * @param  content PlayRTC Server에 전송하는 로그 내용
	 * @param  userData 응답 시 리스너에 전달할 사용자 데이터
	 * @param  listener 결과 이벤트 핸들러
	 */
	public boolean setMonitorLog(String content, final Object userData, final PlayRTCServiceHelperListener listener) {
		HttpClient http = new HttpClient();

		String url = String.format("%s/stat", this.baseUrl);
		Logger.log((byte) Log.DEBUG, "Service-Helper", "setMonitorLog [%s][%s]", url, content);

		ArrayList<HttpHeader> headers = this.buildHeaders();

		ArrayList<Object> body = new ArrayList<Object>();
		body.add(new HttpHeader("", content));

		RequestContext context = new RequestContext();
		context.setRequestName("log");
		context.setUserData(userData);
		context.setListener(listener);
		http.put(url, headers, body, context, this.responseHandler);
		return true;
	}

	/**
	 * @see  PlayRTC Server에 NAG Auth 상태를 업데이트 요청을 하는 메서드
	 * @param  userName 유저명
	 * @param  userData 응답 시 리스너에 전달할 사용자 데이터
	 * @param  listener 결과 이벤트 핸들러
	 */
	public boolean updateNagAuth(String userName, Object userData, PlayRTCServiceHelperListener listener) {
		String content = "{}";
		Logger.log((byte) Log.DEBUG, "Service-Helper", "updateNagAuth userName[%s]", userName);

		HttpClient http = new HttpClient();
		// userName goes into the path without encoding.
		String url = String.format("%s/signal/user/%s", this.baseUrl, userName);
		ArrayList<HttpHeader> headers = this.buildHeaders();
		ArrayList<Object> body = new ArrayList<Object>();
		body.add(new HttpHeader("", content));

		RequestContext context = new RequestContext();

		context.setRequestName("updateNagAuth");
		context.setUserData(userData);
		context.setListener(listener);
		http.put(url, headers, body, context, this.responseHandler);
		return true;
	}

	/**
	 * @see  PlayRTC Server에 NAG TURN 서버 상태를 업데이트 요청을 하는 메서드
	 * @param  signalingUrl 시그널 URL
	 * @param  projectKey 프로젝트 키
	 * @param  userName 유저명
	 * @param  authToken 토큰명
	 * @param  userData 응답 시 리스너에 전달할 사용자 데이터
	 * @param  listener 결과 이벤트 핸들러
	 */
	public boolean updateNagTurn(String signalingUrl, String projectKey, String userName, String authToken, Object userData, PlayRTCServiceHelperListener listener) {
		Logger.log((byte) Log.DEBUG, "Service-Helper", "updateNagTurn userName[%s]", userName);

		HttpClient http = new HttpClient();
		// authToken is appended to the query string as is, without encoding.
		String url = String.format("%s/webrtcsignaling/%s/%s/turnserver?authToken=%s", signalingUrl, projectKey, userName, authToken);

		ArrayList<HttpHeader> headers = new ArrayList<HttpHeader>();
		headers.add(new HttpHeader("Content-Type", "application/x-www-form-urlencoded"));
		headers.add(new HttpHeader("Accept", "application/json;"));
		ArrayList<Object> body = new ArrayList<Object>();
		body.add(new HttpHeader("", "{}"));
		RequestContext context = new RequestContext();
		// Uses the same request name as updateNagAuth(), so the response handler treats both
		// alike.
		context.setRequestName("updateNagAuth");
		context.setUserData(userData);
		context.setListener(listener);
		http.get(url, headers, context, this.responseHandler);
		return true;
	}

}
