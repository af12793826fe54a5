/*
 * Keeps the audio and video loss-range tables as class-wide lists, each replaced whole by its
 * setter. Subclasses supply the connection's session, the debug flag and the Android context.
 */
package com.weldano.playrtc;

import android.content.Context;

import java.util.ArrayList;

/**
 * 통화 품질 기준표(오디오, 비디오)를 보관하고, 데이터 채널이 속한 연결 정보를 제공한다.
 */
public abstract class FractionLostRegistry {
	private static ArrayList<FractionLostRange> audioRanges = new ArrayList<FractionLostRange>();
	private static ArrayList<FractionLostRange> videoRanges = new ArrayList<FractionLostRange>();

	/**
	 * Stores the caller's list itself, so later changes to that list show up here.
	 */
	public static synchronized void setAudioRanges(ArrayList<FractionLostRange> ranges) {
		audioRanges = ranges;
	}

	public static synchronized void setVideoRanges(ArrayList<FractionLostRange> ranges) {
		videoRanges = ranges;
	}

	/**
	 * 연결의 채널, 피어 정보
	 */
	public interface Session {
		String getChannelId();
		String getPeerId();
	}

	public abstract Session getConfig();

	public abstract boolean isDebugMode();

	public abstract Context getContext();
}
