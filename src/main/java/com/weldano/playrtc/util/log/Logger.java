package com.weldano.playrtc.util.log;

import android.util.Log;

/**
 * SDK 로그, level 은 android.util.Log 의 우선순위 (3 = DEBUG)
 */
public class Logger {
	public static void log(byte level, String tag, String format, Object... args) {
		Log.println(level, tag, String.format(format, args));
	}

	public static void log(String tag, String format, Object... args) {
		log((byte) Log.DEBUG, tag, format, args);
	}

	public static void error(String tag, String format, Object... args) {
		log((byte) Log.ERROR, tag, format, args);
	}

	public static TraceInfo newTraceInfo() {
		return new TraceInfo();
	}

	/**
	 * 전송 통계 한 건 기록
	 */
	public static void trace(String info) {
		Log.i("PlayRTC-Trace", info);
	}
}
