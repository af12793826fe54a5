/*
 * Receives push traffic from the Alibaba push SDK. Notifications that carry an extra map are
 * handed to a static listener. A message whose JSON content has type "4" logs the user out: it
 * shows a toast, clears the in-memory order list, stops OrderThread's loop, wipes the user
 * preferences while keeping the version and guide flags, and opens the login screen. Every other
 * message is passed as raw content to the listener's receiveOrderMessage.
 */
package com.ixdenex.tourtalkb.receiver;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.sdk.android.push.MessageReceiver;
import com.alibaba.sdk.android.push.notification.CPushMessage;
import com.ixdenex.tourtalkb.R;
import com.ixdenex.tourtalkb.activity.HomeActivity;
import com.ixdenex.tourtalkb.activity.LoginActivity;
import com.ixdenex.tourtalkb.constants.UserConstants;
import com.ixdenex.tourtalkb.utils.OrderThread;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyReceiver extends MessageReceiver {
    // 消息接收部分的LOG_TAG
    public static final String REC_TAG = "receiver";

    /**
     * Static, so one listener is shared by every receiver instance the SDK creates. Setting it
     * through any instance replaces it for all of them.
     */
    public static ReceiveListener listener;

    @Override
    public void onNotification(Context context, String title, String summary, Map<String, String> extraMap) {
        // A null map skips the listener entirely, while an empty map is still delivered.
        if (extraMap != null) {
            if (listener!=null){
                listener.receiveOrderNotification(extraMap);
            }

            for (Map.Entry<String, String> entry : extraMap.entrySet()) {

            }
        }
    }

    @Override
    public void onMessage(Context context, CPushMessage cPushMessage) {
            // TextUtils.isEmpty treats null as empty, so blank content skips the logout check and
            // falls through to listener delivery.
            if (!TextUtils.isEmpty(cPushMessage.getContent())) {
                try {
                    JSONObject jsonObject = new JSONObject(cPushMessage.getContent());
                    // The has() check keeps getString from throwing when the key is absent. The
                    // value is compared as the string "4".
                    if (jsonObject.has("type") && jsonObject.getString("type").equals("4")) {
                        Toast.makeText(context, R.string.http_lose_login, Toast.LENGTH_LONG).show();

                        HomeActivity.orderList.clear();
                        // The background loop started by OrderThread.start returns on its next
                        // check once this is true.
                        OrderThread.isLogout = true;
                        //清空偏好设置
                        context.getSharedPreferences(UserConstants.USER_DATA_NAME, Context.MODE_PRIVATE).edit().clear().commit();

                        //保存当前版本信息,避免跳转到引导页面
                        PackageManager mPackageManager = context.getPackageManager();
                        // The clear above is committed synchronously first, so these two apply()
                        // writes land on the emptied file and survive it. For example, versionCode
                        // 12 is stored as "12".
                        try {
                            PackageInfo mPackageInfo = mPackageManager.getPackageInfo(context.getPackageName(),0);
                            context.getSharedPreferences(UserConstants.USER_DATA_NAME, Context.MODE_PRIVATE).edit().putString(UserConstants.CURRENT_VERSION,mPackageInfo.versionCode+"").apply();
                            context.getSharedPreferences(UserConstants.USER_DATA_NAME, Context.MODE_PRIVATE).edit().putBoolean(UserConstants.IS_FINISHED_GUIDE,true).apply();
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }

                        // The receiver's context is not an Activity, so starting one from it needs
                        // FLAG_ACTIVITY_NEW_TASK.
                        Intent intent = new Intent(context, LoginActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                        // Returning here keeps the logout message from also reaching
                        // receiveOrderMessage.
                        return;
                    }
                } catch (JSONException e) {
                    // Malformed JSON is only printed, and the message still goes on to the
                    // listener below.
                    e.printStackTrace();
                }
            }

        // Any exception is caught here, including one from a null listener, so messages that
        // arrive before a listener is set are dropped; the failure is logged.
        try {
            Log.d(REC_TAG, "收到一条推送消息 ： " + cPushMessage.getTitle());
            listener.receiveOrderMessage(cPushMessage.getContent());
        }catch (Exception e){
            Log.e(REC_TAG, "推送消息未处理 ： " + cPushMessage.getContent(), e);
        }
    }

    @Override
    public void onNotificationOpened(Context context, String title, String summary, String extraMap) {

    }

    @Override
    public void onNotificationRemoved(Context context, String messageId) {

    }

    /**
     * An instance method that writes the static field, so the last caller on any instance wins.
     */
    public void setListener(ReceiveListener listener) {
        MyReceiver.listener = listener;
    }

    /**
     * Notifications arrive as the SDK's extra map, and messages arrive as the unparsed content
     * string.
     */
    public interface ReceiveListener{
        void receiveOrderNotification(Map<String, String> map);
        void receiveOrderMessage(String content);
    }
}
