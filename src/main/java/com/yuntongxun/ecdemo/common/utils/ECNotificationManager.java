/*
 * Singleton that cancels every notification this app has posted, using the Context held by
 * CCPAppManager, which must be set first.
 */
package com.yuntongxun.ecdemo.common.utils;

import android.app.NotificationManager;
import android.content.Context;

import com.yuntongxun.ecdemo.common.CCPAppManager;

public class ECNotificationManager {

    private static final ECNotificationManager instance = new ECNotificationManager();

    public static ECNotificationManager getInstance() {
        return instance;
    }

    /** 清除本应用的全部通知 */
    public void forceCancelNotification() {
        ((NotificationManager) CCPAppManager.getContext().getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
    }
}
