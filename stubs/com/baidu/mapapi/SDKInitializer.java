// Stand-in for the Baidu map SDK initializer: the app uses no map, so it only accepts the context.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    public static void initialize(Context context) {
    }
}
