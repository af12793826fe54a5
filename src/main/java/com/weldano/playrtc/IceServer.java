/*
 * A plain holder for one ICE server's URL, user name and credential. Each field starts as null and
 * changes only through its setter.
 */
package com.weldano.playrtc;

/**
 * ICE(TURN/STUN) 서버 정보
 */
public class IceServer {
	private String url;
	private String username;
	private String credential;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getCredential() {
		return credential;
	}

	public void setCredential(String credential) {
		this.credential = credential;
	}
}
