/*
 * Holds the application-wide Context and the logged-in ClientUser in static fields, and starts the
 * chat and call screens. Other classes read the Context from here for preferences, files,
 * notifications and databases, so setContext must run before them. startChattingAction forwards
 * the contact id, title and avatar map to ChattingActivity. callVoIPAction picks the video or
 * audio screen by call type and passes only the order id.
 */
package com.yuntongxun.ecdemo.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ixdenex.tourtalkb.activity.AudioActivity;
import com.ixdenex.tourtalkb.activity.TestActivity;
import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.yuntongxun.ecdemo.core.ClientUser;
import com.yuntongxun.ecdemo.ui.chatting.ChattingActivity;
import com.yuntongxun.ecsdk.ECVoIPCallManager;

import java.util.HashMap;

public class CCPAppManager {

    /** 通话界面的请求码 */
    public static final int REQUEST_CODE_VOIP_CALL = 0x2a;

    /**
     * Shared generator that names image-loader disk cache files by an MD5 hash.
     */
    public static final FileNameGenerator md5FileNameGenerator = new Md5FileNameGenerator();

    private static Context mContext;
    private static ClientUser mClientUser;

    public static void setContext(Context context) {
        mContext = context;
    }

    public static Context getContext() {
        return mContext;
    }

    public static void setClientUser(ClientUser user) {
        mClientUser = user;
    }

    public static ClientUser getClientUser() {
        return mClientUser;
    }

    /**
     * 打开与 contactId 的聊天; avatars: 账号 -> 头像地址 (两个标志不影响此界面)
     */
    public static void startChattingAction(Context context, String contactId, String title,
                                           HashMap<String, String> avatars, boolean isGroup, boolean clearTop) {
        // isGroup and clearTop do not change this intent: no flags are added and only three extras
        // are set.
        Intent intent = new Intent(context, ChattingActivity.class);
        intent.putExtra(ChattingActivity.RECIPIENTS, contactId);
        intent.putExtra(ChattingActivity.CONTACT_USER, title);
        intent.putExtra(ChattingActivity.AVATARS, avatars);
        context.startActivity(intent);
    }

    /**
     * 语音/视频通话: 打开应用的通话界面, 传入订单号 (其余参数此处不用)
     */
    public static void callVoIPAction(Context context, ECVoIPCallManager.CallType callType, String nickname,
                                      String contactId, String orderId, boolean isCallBack, boolean isOrder) {
        Intent intent = new Intent(context, callType == ECVoIPCallManager.CallType.VIDEO
                ? TestActivity.class : AudioActivity.class);
        intent.putExtra("orderId", orderId);
        // From an Activity, the result comes back with request code 0x2a (42). Any other Context
        // gets no result and needs FLAG_ACTIVITY_NEW_TASK to start an activity.
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, REQUEST_CODE_VOIP_CALL);
        } else {
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
