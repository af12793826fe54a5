/*
 * Initializes the SDK with this object as its listener and logs in with the credentials of the
 * ClientUser held by CCPAppManager, which must be set before init. It then turns connection
 * callbacks into app broadcasts and saves each received message to the database. State lives in
 * one static instance. logout uninitializes the SDK and clears the connection state and the
 * kick-off flag.
 */
package com.yuntongxun.ecdemo.ui;

import android.content.Context;
import android.content.Intent;

import com.yuntongxun.ecdemo.R;
import com.yuntongxun.ecdemo.common.CCPAppManager;
import com.yuntongxun.ecdemo.common.utils.ECPreferenceSettings;
import com.yuntongxun.ecdemo.common.utils.ECPreferences;
import com.yuntongxun.ecdemo.core.ClientUser;
import com.yuntongxun.ecdemo.storage.IMessageSqlManager;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECInitParams;
import com.yuntongxun.ecsdk.ECMessage;

/**
 * 初始化并登录 SDK; 连接状态与被踢以广播告知, 收到的消息存入数据库
 */
public class SDKCoreHelper implements ECDevice.ECDeviceListener {

    public static final String ACTION_SDK_CONNECT = "com.yuntongxun.Intent_Action_SDK_CONNECT";
    public static final String ACTION_KICK_OFF = "com.yuntongxun.Intent_ACTION_KICK_OFF";

    private static final SDKCoreHelper instance = new SDKCoreHelper();
    private Context mContext;
    private ECDevice.ECConnectState mConnectState;
    private boolean mKickOff;

    public static void init(Context context) {
        // The application Context is kept so the helper does not hold on to the calling component.
        instance.mContext = context.getApplicationContext();
        instance.mKickOff = false;
        ClientUser user = CCPAppManager.getClientUser();
        ECDevice.initial(instance);
        ECDevice.login(new ECInitParams(user.getUserId(), user.getAppKey(), user.getAppToken(),
                user.getLoginAuthType()));
    }

    public static ECDevice.ECConnectState getConnectState() {
        return instance.mConnectState;
    }

    public static boolean isKickOff() {
        return instance.mKickOff;
    }

    public static void logout(boolean isNotice) {
        ECDevice.logout();
        ECDevice.unInitial();
        instance.mConnectState = null;
        instance.mKickOff = false;
    }

    @Override
    public void onConnectState(ECDevice.ECConnectState state, int error) {
        // The state is recorded before either broadcast, so getConnectState already reflects it
        // when receivers run.
        mConnectState = state;
        // A kick-off sends only ACTION_KICK_OFF with a localized text. Every other code, success
        // included, goes out as ACTION_SDK_CONNECT with the error extra. mKickOff then stays true
        // until the next init or logout.
        if (error == ECDevice.ERROR_KICKED_OFF) {
            mKickOff = true;
            mContext.sendBroadcast(new Intent(ACTION_KICK_OFF)
                    .putExtra("kickoffText", mContext.getString(R.string.msg_kickoff_text)));
            return;
        }
        mContext.sendBroadcast(new Intent(ACTION_SDK_CONNECT).putExtra("error", error));
    }

    @Override
    public void onReceivedMessage(ECMessage message) {
        // 正在与发送者聊天时直接已读
        String chatting = ECPreferences.getSharedPreferences().getString(
                ECPreferenceSettings.SETTING_CHATTING_CONTACTID.getId(), "");
        // The sender id doubles as the session id, so all messages from one contact land in one
        // conversation. A message is stored as read only when that contact's chat is the open one.
        IMessageSqlManager.insertMessage(message.from, message.from, message.text, message.from.equals(chatting));
    }
}
