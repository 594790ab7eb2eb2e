/*
 * Stores the last known coordinates and the welcome-image address in the app_config preferences
 * file. It also derives the site root from the same app.filesUrl property that ImageLoader reads.
 * Coordinates are kept as raw long bits because SharedPreferences has no double type, and the bits
 * round-trip exactly. preload both records the welcome address and warms Glide's cache for it.
 */
package com.obvirio.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.obvirio.common.AppApplication;

/**
 * 位置与配置存储：最近一次定位的经纬度、下次启动用的欢迎图地址，以及站点地址
 */
public class ImageUrlUtils {
    private static final String NAME = "app_config";
    /**
     * 站点地址（协议文档等静态页面所在的资源站）
     */
    private static final String SITE_URL = "http://api.files.example";

    /**
     * 未定位时的经纬度：1000 不在任何真实经纬度范围内，调用方据此判断"没有坐标"
     */
    private static final long NO_COORDINATE = Double.doubleToRawLongBits(1000.0);

    private static SharedPreferences prefs() {
        return AppApplication.getAppContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static double getLatitude() {
        return Double.longBitsToDouble(prefs().getLong("latitude", NO_COORDINATE));
    }

    public static void saveLatitude(double latitude) {
        prefs().edit().putLong("latitude", Double.doubleToRawLongBits(latitude)).apply();
    }

    public static double getLongitude() {
        return Double.longBitsToDouble(prefs().getLong("longitude", NO_COORDINATE));
    }

    public static void saveLongitude(double longitude) {
        prefs().edit().putLong("longitude", Double.doubleToRawLongBits(longitude)).apply();
    }

    public static String getBaseUrl() {
        return System.getProperty("app.filesUrl", SITE_URL).replaceFirst("(//[^/]*).*", "$1");
    }

    public static String getWelcomeImageUrl() {
        return prefs().getString("welcome_image", "");
    }

    /**
     * 保存下次启动显示的欢迎图并预先下载；空串表示不再显示
     */
    public static void preload(String url) {
        // The address is saved before any download starts, so an empty url both clears the address
        // and skips the preload.
        prefs().edit().putString("welcome_image", url).apply();
        if (!TextUtils.isEmpty(url)) {
            // resolveUrl applies only to the download, so a relative path is fetched from the
            // resource base while the stored value stays as given.
            Glide.with(AppApplication.getAppContext()).load(ImageLoader.resolveUrl(url)).preload();
        }
    }
}
