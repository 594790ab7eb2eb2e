package cn.jpush.android.api;

import android.content.Context;

/**
 * Stand-in for JPush's JPushInterface (push is a service; the registry's io.github.jpush
 * jiguang-sdk is the server SDK and holds no cn.jpush.android.api). It never registers with a
 * push server: the registration id stays empty, as the real one is before registration.
 */
public class JPushInterface {

    /** No push log to turn on. */
    public static void setDebugMode(boolean debug) {
    }

    /** There is no push server to register with. */
    public static void init(Context context) {
    }

    public static String getRegistrationID(Context context) {
        return "";
    }
}
