// Stand-in for the Alibaba cloud push receiver: turns a delivered push broadcast (ACTION) into
// onMessage ("title", "content") or onNotification ("title", "summary", "extraMap" JSON object).
package com.alibaba.sdk.android.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alibaba.sdk.android.push.notification.CPushMessage;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class MessageReceiver extends BroadcastReceiver {
    public static final String ACTION = "com.alibaba.sdk.android.push.RECEIVE";

    /**
     * This stub's onReceive never calls onNotificationOpened or onNotificationRemoved, unlike the
     * Alibaba SDK, which reports taps on and dismissals of its notifications through them.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        String title = intent.getStringExtra("title");
        if (intent.hasExtra("content")) {
            onMessage(context, new CPushMessage(title, intent.getStringExtra("content")));
        } else if (intent.hasExtra("summary")) {
            Map<String, String> extras = new HashMap<>();
            try {
                JSONObject json = new JSONObject(intent.hasExtra("extraMap") ? intent.getStringExtra("extraMap") : "{}");
                for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    extras.put(key, json.getString(key));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            onNotification(context, title, intent.getStringExtra("summary"), extras);
        }
    }

    public abstract void onMessage(Context context, CPushMessage message);

    public abstract void onNotification(Context context, String title, String summary, Map<String, String> extraMap);

    public abstract void onNotificationOpened(Context context, String title, String summary, String extraMap);

    public abstract void onNotificationRemoved(Context context, String messageId);
}
