/*
 * Sends log lines to Logcat under a default or given tag. debug and info, and log, which forwards
 * to debug, write only when AppApplication.isDebuggable() is true. error writes in every build.
 */
package com.obvirio.common.util;

import android.util.Log;

import com.obvirio.common.AppApplication;

/**
 * 日志工具，仅在可调试版本输出
 */
public class Logger {
    private static final String TAG = "PalmTeacher";

    public static void log(String msg) {
        debug(TAG, msg);
    }

    public static void log(String tag, String msg) {
        debug(tag, msg);
    }

    public static void debug(String msg) {
        debug(TAG, msg);
    }

    public static void debug(String tag, String msg) {
        if (AppApplication.isDebuggable()) {
            // String.valueOf turns a null message into the text "null" instead of passing null to
            // Log.
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void info(String msg) {
        info(TAG, msg);
    }

    public static void info(String tag, String msg) {
        if (AppApplication.isDebuggable()) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void error(String tag, String msg) {
        // No debuggable check here, unlike debug and info.
        Log.e(tag, String.valueOf(msg));
    }
}
