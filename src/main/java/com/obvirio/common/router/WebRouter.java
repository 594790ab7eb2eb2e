/*
 * Opens the general web screen or a rich-text screen by ARouter path. Each passes a title plus
 * either a URL or the text itself as string extras.
 */
package com.obvirio.common.router;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obvirio.common.AppApplication;

/**
 * web路由
 */
public class WebRouter {

    /**
     * 通用的跳转webView
     *
     * @param title 标题
     * @param url   url
     */
    public static void navigateToWeb(String title, String url) {
        // Reuses MallRouter's package-private fallback callback with its own message, so a missing
        // web route shows a short toast.
        ARouter.getInstance()
                .build("/web/generalactivity")
                .withString("_web_title", title)
                .withString("_web_url", url)
                .navigation(AppApplication.getAppContext(), new MallRouter.MallFallbackCallback("\u672a\u5305\u542bWebModule\uff0c\u6682\u65f6\u4e0d\u652f\u6301\u8df3\u8f6c"));
    }

    /**
     * 通用的显示正文
     *
     * @param title     标题
     * @param richText  正文
     */
    public static void navigateToRichText(String title, String richText) {
        // Called with no callback, so unlike navigateToWeb, a missing route gets no toast from
        // this code.
        ARouter.getInstance()
                .build("/web/generalrichtext")
                .withString("_web_title", title)
                .withString("_rich_text", richText)
                .navigation();
    }

}
