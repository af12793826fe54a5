/*
 * Thin wrappers that write warnings and errors to the Android log under one fixed tag.
 */
package com.yuntongxun.ecdemo.common.utils;

import android.util.Log;

public class LogUtil {

    private static final String TAG = "ECDemo";

    public static void w(String msg) {
        Log.w(TAG, msg);
    }

    public static void e(String msg, Throwable tr) {
        Log.e(TAG, msg, tr);
    }
}
