/*
 * Static helpers that store and read String values in private SharedPreferences files. The file
 * defaults to UserConstants.USER_DATA_NAME, and the shorter overloads delegate to the forms that
 * take a file name. readData returns "" when a key is absent unless another default is passed.
 */
package com.ixdenex.tourtalkb.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixdenex.tourtalkb.constants.UserConstants;

public class SharedPreferencesUtils {

    /**
     * The default file, cached by getInstance. Calls that take a file name use that file.
     */
    private static SharedPreferences mSharedPreferences;

    public static void addData(Context context, String key, String value) {
        addData(context, UserConstants.USER_DATA_NAME, key, value);
    }

    public static void addData(Context context, String name, String key, String value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(name, Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        // apply() updates the in-memory values at once and writes to disk in the background, so a
        // readData right after this sees the new value.
        editor.apply();
    }

    public static String readData(Context context, String key) {
        return readData(context, key, "");
    }

    public static String readData(Context context, String key, String defValue) {
        return readData(context, UserConstants.USER_DATA_NAME, key, defValue);
    }

    public static String readData(Context context, String name, String key, String defValue) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE).getString(key, defValue);
    }

    /**
     * The first call's context opens the file, and later calls return that cached object whatever
     * context they pass.
     */
    public static SharedPreferences getInstance(Context context) {
        if (mSharedPreferences == null) {
            mSharedPreferences = context.getSharedPreferences(UserConstants.USER_DATA_NAME, Context.MODE_PRIVATE);
        }
        return mSharedPreferences;
    }
}
