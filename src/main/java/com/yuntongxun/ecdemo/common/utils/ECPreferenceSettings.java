/*
 * Lists the app's shared-preference keys with their default values; all four defaults are empty
 * strings.
 */
package com.yuntongxun.ecdemo.common.utils;

/**
 * 模块的设置项: 键与默认值
 */
public enum ECPreferenceSettings {

    /** 已注册的账号 (ClientUser.toString) */
    SETTINGS_REGIST_AUTO("com.yuntongxun.ecdemo_account", ""),
    /** 当前打开的聊天 */
    SETTING_CHATTING_CONTACTID("com.yuntongxun.ecdemo_chatting_contactid", ""),
    SETTINGS_APPKEY("com.yuntongxun.ecdemo_appkey", ""),
    SETTINGS_TOKEN("com.yuntongxun.ecdemo_token", "");

    /**
     * Key under which ECPreferences stores the value and FileAccessor reads it.
     */
    private final String mId;
    /**
     * Typed as Object, but FileAccessor casts it to String when reading.
     */
    private final Object mDefaultValue;

    ECPreferenceSettings(String id, Object defaultValue) {
        mId = id;
        mDefaultValue = defaultValue;
    }

    public String getId() {
        return mId;
    }

    public Object getDefaultValue() {
        return mDefaultValue;
    }
}
