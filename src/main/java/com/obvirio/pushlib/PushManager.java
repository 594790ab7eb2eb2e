package com.obvirio.pushlib;

import android.content.Context;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

/**
 * Stand-in for the push binding (push is a service, not rebuilt here): it keeps the signed-in
 * user's token on this device and sends nothing to a push server, and forgets the token when the
 * user leaves. A device that the push service has not registered (empty registration id) keeps
 * none.
 */
public class PushManager {
    private static final PushManager INSTANCE = new PushManager();

    private String boundToken;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void bindKHTToken(Context context, String token, int msgType, PushMessage message) {
        if (TextUtils.isEmpty(JPushInterface.getRegistrationID(context))) {
            return;
        }
        boundToken = token;
    }

    public void unbindToken(Context context, int msgType, PushMessage message) {
        boundToken = null;
    }

    public void push(Context context, int type, PushMessage message) {
        if (message.logout && boundToken != null) {
            unbindToken(context, type, message);
        }
    }
}
