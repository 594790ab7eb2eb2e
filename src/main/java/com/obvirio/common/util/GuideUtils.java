/*
 * Keeps one boolean in the guide preferences file that says whether to show the guide page. It
 * reads true until setGuideShown stores a value, so a fresh install shows the guide.
 */
package com.obvirio.common.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.obvirio.common.AppApplication;

/**
 * 引导页是否显示（首次启动显示，进入应用后不再显示）
 */
public class GuideUtils {

    private static SharedPreferences prefs() {
        return AppApplication.getAppContext().getSharedPreferences("guide", Context.MODE_PRIVATE);
    }

    public static boolean shouldShowGuide() {
        return prefs().getBoolean("show_guide", true);
    }

    /**
     * @param showGuide 下次启动是否还显示引导页
     */
    public static void setGuideShown(boolean showGuide) {
        // apply writes to disk asynchronously, but shouldShowGuide sees the new value at once.
        prefs().edit().putBoolean("show_guide", showGuide).apply();
    }
}
