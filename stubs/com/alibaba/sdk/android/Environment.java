// Stand-in for the Alibaba OneSDK environment switch.
package com.alibaba.sdk.android;

public enum Environment {
    ONLINE, TEST
}
