/*
 * Runs a Runnable on the Android main looper from any calling thread, queued behind work already
 * posted there.
 */
package com.weldano.playrtc.util.android;

import android.os.Handler;
import android.os.Looper;

/**
 * 메인(UI) 스레드에서 실행
 */
public final class MainThread {
	public static void post(Runnable runnable) {
		new Handler(Looper.getMainLooper()).post(runnable);
	}
}
