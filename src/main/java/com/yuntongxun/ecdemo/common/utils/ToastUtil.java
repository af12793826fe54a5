/*
 * Shows toast messages from any thread by posting the work to a handler on the main looper. One
 * shared Toast is created on first use and then reused, so a new message replaces the text and
 * duration of the toast already shown instead of queuing another one. Text that is null or equal
 * to the empty string is logged as a warning and dropped.
 */
package com.yuntongxun.ecdemo.common.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.yuntongxun.ecdemo.common.CCPAppManager;

public class ToastUtil {

	/**
	 * Bound to the main looper, so every toast is created and updated on the UI thread whatever
	 * thread the caller is on.
	 */
	private static Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Null until the first message; each later message reuses this instance, guarded by synObj.
	 */
	private static Toast toast = null;
	private static Object synObj = new Object();

	public static void showMessage(String msg) {
		showMessage(msg, Toast.LENGTH_SHORT);
	}

	public static void showMessage(int msg) {
		showMessage(msg, Toast.LENGTH_SHORT);
	}

	public static void showMessage(final CharSequence msg, final int len) {
		if (msg == null || msg.equals("")) {
			LogUtil.w("[ToastUtil] response message is null.");
			return;
		}

		handler.post(new Runnable() {
			public void run() {
				synchronized (synObj) {
					if (toast != null) {
						toast.setText(msg);
						toast.setDuration(len);
					} else {
						// The application context is used, so the shared toast does not hold on to
						// any single activity.
						toast = Toast.makeText(
								CCPAppManager.getContext().getApplicationContext(), msg, len);
					}
					toast.show();
				}
			}
		});

	}

	public static void showMessage(final int msg, final int len) {
		handler.post(new Runnable() {
			public void run() {
				synchronized (synObj) {
					if (toast != null) {
						toast.setText(msg);
						toast.setDuration(len);
					} else {
						toast = Toast.makeText(CCPAppManager.getContext().getApplicationContext(), msg,
								len);
					}
					toast.show();
				}
			}
		});
	}

}
