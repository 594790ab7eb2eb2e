package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

/**
 * Stand-in for ShareSDK's Platform (share and social sign-in are services that can't be had
 * here): it answers as a device without the platform's app installed, so nothing is shared and
 * nobody signs in; each action reports onError to the platform's listener, on the main thread.
 */
public abstract class Platform {

    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;

    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;

    public abstract String getName();

    public PlatformDb getDb() {
        return db;
    }

    public boolean isAuthValid() {
        return db.isValid();
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /** With true, sign-in may not go through the platform's app (there is none here anyway). */
    public void SSOSetting(boolean disable) {
    }

    /** Signs in and fetches the user's profile. */
    public void showUser(String account) {
        failNotInstalled(ACTION_USER_INFOR);
    }

    /** Shares the given parameters (title, text, url, imageUrl ...). */
    public void share(HashMap<String, Object> params) {
        failNotInstalled(ACTION_SHARE);
    }

    private void failNotInstalled(final int action) {
        final PlatformActionListener target = listener;
        if (target == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                target.onError(Platform.this, action,
                        new Throwable(getName() + " client is not installed on this device"));
            }
        });
    }
}
