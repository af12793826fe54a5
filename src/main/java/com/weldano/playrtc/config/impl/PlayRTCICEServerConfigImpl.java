package com.weldano.playrtc.config.impl;

import com.weldano.playrtc.IceServer;
import com.weldano.playrtc.config.PlayRTCICEServerConfig;

import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * TURN 서버 설정을 위한 데이터 객체<br>
 * @see com.weldano.playrtc.IceServer
 */
public class PlayRTCICEServerConfigImpl extends PlayRTCICEServerConfig {
	private String nagRestUrl = "";
	private String authExpires = "84600";
	private String authToken = "";
	private String userName = "";

	/**
	 * Once add() is called this stays true. From then on parseTurnServer returns at once and
	 * getIceServers returns only the explicit servers.
	 */
	private boolean customServersSet = false;
	private LinkedList<IceServer> explicitServers = null;
	private LinkedList<IceServer> turnServers =  null;

	public PlayRTCICEServerConfigImpl() {
		this.explicitServers = new LinkedList<IceServer>();
		this.turnServers = new LinkedList<IceServer>();
	}

	/**
	 * TDC서버에서 받은 정보를 바탕으로 TURN 서버에 대한 설정을 하기 위한 메서드
	 * @param  url        TURN 서버 URL
	 * @param  id         TURN 서버 ID 변수
	 * @param  password   TURN 서버 PassWord
	 */
	public final synchronized void addTurnServer(String url, String id, String password) {
		IceServer server = new IceServer();
		server.setUrl(url);
		server.setCredential(password);
		server.setUsername(id);
		this.turnServers.add(server);
	}

	/**
	 * PlayRTCConfigImpl로부터 전달 받은 JSON 객체를 파싱하여 TURN 서버에 대한 설정을 위한 메서드
	 * @param  data TURN 서버 설정 JSON 객체
	 */
	public final void parseTurnServer(JSONObject data) throws JSONException {
		if (this.customServersSet) {
			return;
		}

		// Each parse replaces the TURN list. A response without "turnserver" or "turnIp" leaves
		// the list empty.
		this.clearTurnServers();

		String ip = null;
		String port = null;
		String id = null;
		String password = null;

		JSONObject turnServer = (data.has("turnserver") == true) ? data.getJSONObject("turnserver") : null;

		if (!this.customServersSet && (turnServer != null)) {
			if (turnServer.has("turnIp")) {
				ip = turnServer.getString("turnIp");
			}

			if (turnServer.has("turnPort")) {
				port = turnServer.getString("turnPort");
			}

			// Absent id and password become empty strings, not null.
			id = "";
			if (turnServer.has("turnId")) {
				id = turnServer.getString("turnId");
			}

			password = "";
			if (turnServer.has("turnPw")) {
				password = turnServer.getString("turnPw");
			}

			if (ip != null) {
				// Without a port the URL leaves it out, and the TURN default applies.
				this.addTurnServer((port != null) ? String.format("turn:%s:%s", ip, port) : "turn:" + ip, id, password);
			}
		}
	}

	/**
	 * @see com.weldano.playrtc.config.PlayRTCICEServerConfig#add(java.lang.String, java.lang.String, java.lang.String)
	 */
	@Override
	public synchronized void add(String url, String id, String password) {
		IceServer server = new IceServer();
		server.setUrl(url);
		server.setCredential(password);
		server.setUsername(id);

		// Marks the config as user-supplied, which makes later TURN data from the server ignored.
		this.customServersSet = true;
		this.explicitServers.add(server);
	}

	/**
	 * PlayRTCConfigImpl로부터 전달 받은 JSON 객체를 파싱하여 NAG에 대한 설정을 위한 메서드
	 * @param  config 채널 설정 JSON 객체
	 */
	public final void parseNagRestUrl(JSONObject config) throws JSONException {
		this.nagRestUrl = config.getString("nagRestUrl");
	}

	/**
	 * 사용자가 직접 ICE 서버를 추가했는지 여부를 반환한다
	 * @return true 의 경우 NAG 정보를 활용하지 않고, 사용자 정보를 활용해서 진행하는 형태
	 */
	public final boolean hasCustomServers() {
		return this.customServersSet;
	}

	/**
	 * 설정된 TURN 서버 리스트를 정리하기 위한 메서드
	 */
	public final synchronized void clearTurnServers() {
		if (this.turnServers != null) {
			this.turnServers.clear();
		}
	}

	/**
	 * 설정된 TURN 서버 리스트 반영 결과를 리스트 형태로 반환하는 메서드
	 * @return 사용자가 추가한 서버 리스트, 없으면 TURN 서버 리스트
	 */
	public final LinkedList<IceServer> getIceServers() {
		LinkedList<IceServer> iceServers = new LinkedList<IceServer>();
		// Explicit servers win outright and TURN servers are never merged in. The returned list is
		// new on each call, but the IceServer objects in it are shared with the stored lists.
		if (this.explicitServers.size() > 0) {
			iceServers.addAll(this.explicitServers);
		} else if (this.turnServers.size() > 0) {
			iceServers.addAll(this.turnServers);
		}
		return iceServers;
	}

	/**
	 * TURN 서버 설정 결과를 새로운 문자열로 반환하는 메서드
	 * @return serversInfo TURN 서버 정보를 새로운 문자열로 반환
	 */
	public final String describeServers() {
		StringBuilder serversInfo = new StringBuilder();
		LinkedList<IceServer> iceServers = this.getIceServers();
		int icsSize = iceServers.size();
		for (int i = 0; i < icsSize; i++) {
			IceServer ics = iceServers.get(i);
			// Entries are appended back to back with no separator between them.
			serversInfo.append("url[" + ics.getUrl()).append("] username[").append(ics.getUsername()).append("] credential[").append(ics.getCredential()).append("]");
		}

		return serversInfo.toString();
	}

	/**
	 * PlayRTCConfigImpl로부터 전달 받은 JSON 객체를 파싱하여 NAG에 대한 설정을 하기 위해 String 값으로 변환시키는 메서드
	 * @param  data NAG 설정 JSON 객체
	 */
	public final void parseNagData(JSONObject data) throws JSONException {
		// Without a "data" object, all three auth values keep their previous or default contents.
		JSONObject nagConfig = (data.has("data") == true) ? data.getJSONObject("data") : null;

		if (nagConfig != null) {
			if (nagConfig.has("authExpires")) {
				this.authExpires = nagConfig.getString("authExpires");
			}

			if (nagConfig.has("authToken")) {
				this.authToken = nagConfig.getString("authToken");
			}

			if (nagConfig.has("userName")) {
				this.userName = nagConfig.getString("userName");
			}
		}
	}

	/**
	 * PlayRTCConfigImpl로 NAG 통신 URL(nagRestUrl)을 반환한다.
	 * @return nagRestUrl NAG 주소
	 */
	public final String getNagRestUrl() {
		return this.nagRestUrl;
	}

	/**
	 * PlayRTCConfigImpl로 NAG 파싱 결과를 바탕으로 인증 토큰을 받아온다
	 * @return authToken NAG 파싱 결과
	 */
	public final String getAuthToken() {
		return this.authToken;
	}

	/**
	 * PlayRTCConfigImpl로 NAG 파싱 결과를 바탕으로 사용자 정보를 받아온다
	 * @return userName NAG 파싱 결과
	 */
	public final String getUserName() {
		return this.userName;
	}
}
