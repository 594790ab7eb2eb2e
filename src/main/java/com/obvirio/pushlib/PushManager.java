package com.obvirio.pushlib;

import android.content.Context;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

/**
 * Binds this device's push registration to the signed-in user (the user token is the alias the
 * server pushes to) and drops the binding when the user leaves.
 */
public class PushManager {
    private static final PushManager INSTANCE = new PushManager();

    private String boundToken;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void bindKHTToken(Context context, String token, int msgType, PushMessage message) {
        if (message.tokenChanged && boundToken != null) {
            JPushInterface.deleteAlias(context, msgType);
        }
        boundToken = token;
        JPushInterface.setAlias(context, msgType, token);
    }

    public void unbindToken(Context context, int msgType, PushMessage message) {
        boundToken = null;
        JPushInterface.deleteAlias(context, msgType);
    }

    public void push(Context context, int type, PushMessage message) {
        if (message.logout && !TextUtils.isEmpty(boundToken)) {
            unbindToken(context, type, message);
        }
    }
}
