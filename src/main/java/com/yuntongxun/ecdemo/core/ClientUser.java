/*
 * Holds one account's id, name, app key, token and login auth type. It converts that data to and
 * from a JSON string whose keys match the field names. from overwrites this instance's fields and
 * returns the same object, so a new ClientUser(id).from(json) chain works.
 */
package com.yuntongxun.ecdemo.core;

import com.yuntongxun.ecdemo.common.utils.LogUtil;
import com.yuntongxun.ecsdk.ECInitParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 云通讯账号; toString 与 from 互为逆操作 (JSON)
 */
public class ClientUser {

    private String userId;
    private String userName;
    private String appKey;
    private String appToken;
    /**
     * Defaults to NORMAL_AUTH until it is set or loaded.
     */
    private ECInitParams.LoginAuthType loginAuthType = ECInitParams.LoginAuthType.NORMAL_AUTH;

    public ClientUser(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getAppToken() {
        return appToken;
    }

    public void setAppToken(String appToken) {
        this.appToken = appToken;
    }

    public ECInitParams.LoginAuthType getLoginAuthType() {
        return loginAuthType;
    }

    public void setLoginAuthType(ECInitParams.LoginAuthType loginAuthType) {
        this.loginAuthType = loginAuthType;
    }

    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            json.put("userId", userId);
            // JSONObject.put with a null value removes the key, so an unset name, key or token is
            // simply absent from the output.
            json.put("userName", userName);
            json.put("appKey", appKey);
            json.put("appToken", appToken);
            json.put("loginAuthType", loginAuthType.name());
        } catch (JSONException e) {
            LogUtil.e("[ClientUser] toString", e);
        }
        return json.toString();
    }

    public ClientUser from(String input) {
        try {
            JSONObject json = new JSONObject(input);
            // optString with a null fallback makes an absent key read back as null, matching how
            // toString drops null fields.
            userId = json.optString("userId", null);
            userName = json.optString("userName", null);
            appKey = json.optString("appKey", null);
            appToken = json.optString("appToken", null);
            // A missing key throws JSONException; an unknown enum name makes valueOf throw
            // IllegalArgumentException, which escapes this method.
            loginAuthType = ECInitParams.LoginAuthType.valueOf(json.getString("loginAuthType"));
        } catch (JSONException e) {
            // After a JSON error, fields read before the failure keep their new values and later
            // ones keep their old values; this object is still returned.
            LogUtil.e("[ClientUser] from " + input, e);
        }
        return this;
    }
}
