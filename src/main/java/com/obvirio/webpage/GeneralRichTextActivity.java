/*
 * Shows the HTML fragment from the "_rich_text" extra in a WebView, using the "_web_title" extra
 * as the toolbar title. onCreate puts a centered gray placeholder in place of an empty fragment,
 * then loadRichText wraps it in a page that fits images to the screen width and adds 15px margins
 * on the left, right and top, and loads it with no base URL. The WebView is destroyed in
 * onDestroy.
 */
package com.obvirio.webpage;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.obvirio.common.base.view.BaseActivity;

public class GeneralRichTextActivity extends BaseActivity {

    private WebView webView;

    private void setupToolbar(String title) {
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        TextView titleView = (TextView) findViewById(R.id.tv_toolbar_title);
        // An empty title leaves the layout's own title text while the toolbar stays visible.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        // The navigation icon behaves like the back button.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void loadRichText(String richText) {
        // The fragment is inserted unescaped, so it must already be HTML; the viewport tag makes
        // the page use the device width.
        StringBuilder sb = new StringBuilder("<html>");
        // header
        sb.append("<header><meta name=\"viewport\" content=\"width=device-width, initial-scale=1\" /><style type=\"text/css\"> img {max-width:100%;height:auto;}")
            // body margin
            .append("body {margin-right:15px;margin-left:15px;margin-top:15px;}")
            .append("</style></header>");
        // body
        sb.append("<body>").append(richText).append("</body>").append("</html>");
        String html = sb.toString();
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true); // 执行JS脚本
        // Wide viewport together with overview mode honours the viewport tag and fits the page to
        // the screen width.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        if (Build.VERSION.SDK_INT >= 19) {
            // Cached copies of images and other resources are used when present, going to the
            // network only otherwise; the mode is set only on API 19 and up.
            settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        // With a null base URL, relative links and image paths inside the fragment have nothing to
        // resolve against.
        webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_activity_rich_text);
        String webTitle = getIntent().getStringExtra("_web_title");
        String richText = getIntent().getStringExtra("_rich_text");
        String finalText = richText;
        // Covers both a missing extra and an empty string.
        if (TextUtils.isEmpty(finalText)) {
            finalText = "<div style='text-align:center; color:gray; margin-top:20px'>暂无内容~~</div>";
        }
        // Found before loadRichText, which configures and loads it.
        webView = (WebView) findViewById(R.id.web_rich_text);
        setupToolbar(webTitle);
        loadRichText(finalText);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            // Releases the WebView when the activity goes away.
            webView.destroy();
        }
    }

}
