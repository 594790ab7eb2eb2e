/*
 * Shows a Toast from any thread. Each public method picks a duration and position and calls the
 * private show, which runs the work on the main thread. It runs the work directly when already on
 * the main thread and posts it through MAIN otherwise. show(String) and showShortToast behave the
 * same.
 */
package com.obvirio.common.util;

import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

import com.obvirio.common.AppApplication;

/**
 * Toast 工具，可在任意线程调用
 */
public class ToastUtils {
    /**
     * Bound to the main looper, so posted work runs on the UI thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void showShortToast(String msg) {
        show(msg, Toast.LENGTH_SHORT, false);
    }

    public static void show(String msg) {
        show(msg, Toast.LENGTH_SHORT, false);
    }

    public static void showLongToast(String msg) {
        show(msg, Toast.LENGTH_LONG, false);
    }

    public static void showCenterToast(String msg) {
        show(msg, Toast.LENGTH_SHORT, true);
    }

    private static void show(final String msg, final int duration, final boolean center) {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                // The application context lets a toast appear without an Activity and outlive one.
                Toast toast = Toast.makeText(AppApplication.getAppContext(), msg, duration);
                if (center) {
                    toast.setGravity(Gravity.CENTER, 0, 0);
                }
                toast.show();
            }
        };
        // Runs inline when already on the main thread, so the toast appears without waiting for a
        // post.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            MAIN.post(r);
        }
    }
}
