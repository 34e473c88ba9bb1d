/*
 * Groups push-related constants; MessagePermission holds the name of a broadcast receive
 * permission.
 */
package com.valtelix.ifox.easyparking;

public final class PushConstants {

    public static final class MessagePermission {
        /**
         * 小米Push广播接收权限
         */
        public static final String mipushReceivePermission = "com.umeng.message.example.permission.MIPUSH_RECEIVE";
    }
}
