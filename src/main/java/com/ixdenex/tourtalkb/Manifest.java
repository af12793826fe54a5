/*
 * Holds custom permission name strings as constants, so code can refer to them without repeating
 * the literal values.
 */
package com.ixdenex.tourtalkb;

public final class Manifest {
    public static final class permission {
        public static final String INCOMING_CALL = "com.ixdenex.yiyou.permission.INCOMING_CALL";
        public static final String MIPUSH_RECEIVE = "com.alibaba.cloudpushdemo.permission.MIPUSH_RECEIVE";
        public static final String RECEIVE_MSG = "com.ixdenex.yiyou.permission.RECEIVE_MSG";
    }
}
