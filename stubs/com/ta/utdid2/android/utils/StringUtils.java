// Stand-in for the UTDID string helper bundled with the Alibaba push SDK.
package com.ta.utdid2.android.utils;

public class StringUtils {
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
