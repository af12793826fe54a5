/*
 * Marks whether a peer's session description is the offer or the answer.
 */
package com.weldano.playrtc.engine.peer.session;

public enum SdpType {
	OFFER, ANSWER
}
