/*
 * Resolves the crash log directory under the app's internal files directory. It also reads the
 * stored app key and token, falling back to each setting's default.
 */
package com.yuntongxun.ecdemo.common.utils;

import com.yuntongxun.ecdemo.common.CCPAppManager;

import java.io.File;

public class FileAccessor {

    /** 崩溃日志目录 */
    public static File getCrashDir() {
        return new File(CCPAppManager.getContext().getFilesDir(), "ECDemo_IM/crash");
    }

    public static void initFileAccess() {
        // mkdirs also creates missing parents and simply returns false if the directory exists or
        // cannot be made.
        getCrashDir().mkdirs();
    }

    public static String getAppKey() {
        return getSetting(ECPreferenceSettings.SETTINGS_APPKEY);
    }

    public static String getAppToken() {
        return getSetting(ECPreferenceSettings.SETTINGS_TOKEN);
    }

    private static String getSetting(ECPreferenceSettings setting) {
        return ECPreferences.getSharedPreferences().getString(setting.getId(), (String) setting.getDefaultValue());
    }
}
