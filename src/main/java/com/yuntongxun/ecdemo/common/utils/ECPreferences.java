/*
 * Writes string settings into the default SharedPreferences of the Context held by CCPAppManager,
 * and gives read access to the same store.
 */
package com.yuntongxun.ecdemo.common.utils;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.yuntongxun.ecdemo.common.CCPAppManager;

import java.io.InvalidClassException;

public class ECPreferences {

    public static SharedPreferences getSharedPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(CCPAppManager.getContext());
    }

    /** 保存字符串设置; 其他类型抛出 InvalidClassException */
    public static void savePreference(ECPreferenceSettings setting, Object value, boolean commit)
            throws InvalidClassException {
        // Also rejects null, since null is not an instance of String; the check runs before
        // anything is written.
        if (!(value instanceof String)) {
            throw new InvalidClassException("unsupported preference value: " + value);
        }
        SharedPreferences.Editor editor = getSharedPreferences().edit().putString(setting.getId(), (String) value);
        // commit writes synchronously before returning; apply updates memory at once and writes to
        // disk in the background.
        if (commit) {
            editor.commit();
        } else {
            editor.apply();
        }
    }
}
