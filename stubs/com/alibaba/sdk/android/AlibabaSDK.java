// Stand-in for the Alibaba OneSDK (cloud push entry point): initialises at once and hands out
// the one CloudPushService.
package com.alibaba.sdk.android;

import android.content.Context;

import com.alibaba.sdk.android.callback.InitResultCallback;
import com.alibaba.sdk.android.push.CloudPushService;

public class AlibabaSDK {
    private static final CloudPushService PUSH_SERVICE = new CloudPushService();

    /** One environment only: the choice is accepted. */
    public static void setEnvironment(Environment env) {
    }

    public static void asyncInit(Context context, InitResultCallback callback) {
        callback.onSuccess();
    }

    public static <T> T getService(Class<T> type) {
        return type.cast(PUSH_SERVICE);
    }
}
