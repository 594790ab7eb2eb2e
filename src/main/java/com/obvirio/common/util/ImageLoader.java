/*
 * Loads images into ImageViews with Glide after resolveUrl turns relative paths into full
 * addresses. loadImage and loadCircle do the work. load and displayImage forward to loadImage, and
 * loadCircleImage and loadAvatar forward to loadCircle, so the two groups differ only in the
 * circle crop. The same drawable serves as placeholder and as error image.
 */
package com.obvirio.common.util;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

/**
 * 图片加载（Glide），相对地址补全为资源站地址
 */
public class ImageLoader {
    /**
     * The default base, used when the app.filesUrl system property is unset. It ends with a slash,
     * which is why resolveUrl strips a leading one from the path.
     */
    private static final String RESOURCE_URL = "http://api.files.example/resource/site_1/";

    /**
     * 相对地址前补资源站地址，http 开头或空的地址原样返回
     */
    public static String resolveUrl(String url) {
        // The prefix test also lets https addresses through unchanged.
        if (TextUtils.isEmpty(url) || url.startsWith("http")) {
            return url;
        }
        // Example: "/img/a.png" becomes base + "img/a.png". A base taken from the property is used
        // as given, so it needs its own trailing slash.
        return System.getProperty("app.filesUrl", RESOURCE_URL) + (url.startsWith("/") ? url.substring(1) : url);
    }

    public static void loadImage(Context context, String url, ImageView imageView, @DrawableRes int placeholder) {
        // A failed or empty load shows the placeholder, because it is also set as the error
        // drawable.
        Glide.with(context).load(resolveUrl(url))
                .apply(RequestOptions.placeholderOf(placeholder).error(placeholder))
                .into(imageView);
    }

    public static void load(Context context, String url, ImageView imageView, @DrawableRes int placeholder) {
        loadImage(context, url, imageView, placeholder);
    }

    public static void displayImage(Context context, String url, ImageView imageView, @DrawableRes int placeholder) {
        loadImage(context, url, imageView, placeholder);
    }

    /**
     * 圆形裁剪
     */
    public static void loadCircle(Context context, String url, ImageView imageView, @DrawableRes int placeholder) {
        Glide.with(context).load(resolveUrl(url))
                .apply(RequestOptions.circleCropTransform().placeholder(placeholder).error(placeholder))
                .into(imageView);
    }

    public static void loadCircleImage(Context context, String url, ImageView imageView, @DrawableRes int placeholder) {
        loadCircle(context, url, imageView, placeholder);
    }

    public static void loadAvatar(Context context, String url, ImageView imageView, @DrawableRes int placeholder) {
        loadCircle(context, url, imageView, placeholder);
    }
}
