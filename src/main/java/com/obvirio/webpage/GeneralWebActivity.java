package com.obvirio.webpage;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obvirio.common.base.view.BaseActivity;
import com.obvirio.common.util.ToastUtils;

/**
 * 通用Web页面
 */
public class GeneralWebActivity extends BaseActivity {

    /**
     * Stays null when the URL is empty or rejected, which is why each lifecycle method checks it.
     */
    private WebView webView;
    /**
     * Must be assigned before loadWebPage, because both WebView clients use it.
     */
    private ProgressBar progressBar;

    private void setupToolbar(String title) {
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        TextView titleView = (TextView) findViewById(R.id.tv_toolbar_title);
        // An empty title hides the whole toolbar, taking its navigation button with it.
        if (TextUtils.isEmpty(title)) {
            toolbar.setVisibility(View.GONE);
        } else {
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
    private void loadWebPage(String url) {
        final String finalUrl = url.startsWith("www") ? "http://" + url : url;
        String scheme = Uri.parse(finalUrl).getScheme();
        // A null scheme fails both comparisons, so bare host names without "www" are rejected
        // here.
        if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
            ToastUtils.showShortToast(getString(R.string.intent_data_transfer_error));
            return;
        }
        // Looked up only after the check, so a rejected URL leaves webView null.
        webView = (WebView) findViewById(R.id.web_general);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true); // 执行JS脚本
        settings.setSupportZoom(true); // 支持缩放
        settings.setDomStorageEnabled(true);
        // Pages loaded here cannot open local file URLs.
        settings.setAllowFileAccess(false);
        if (Build.VERSION.SDK_INT >= 19) {
            settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        if (Build.VERSION.SDK_INT >= 21) {
            // On API 21 and up, an https page may still load some http content such as images.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // Having any WebViewClient keeps followed links loading in this WebView instead of another
        // app.
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Shown again for each new page, including links followed inside the view.
                progressBar.setVisibility(View.VISIBLE);
            }
        });
        webView.loadUrl(finalUrl);
        webView.setWebChromeClient(new WebChromeClient(){
            // 监听webview加载进度
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                progressBar.setProgress(newProgress);
                // Hidden at 100 and shown again by onPageStarted when the next page begins.
                if (newProgress >= 100) {
                    progressBar.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_general_web);
        Intent intent = getIntent();
        String webTitle = intent.getStringExtra("_web_title");
        String webUrl = intent.getStringExtra("_web_url");
        // Catches a missing extra as well as an empty one; nothing else is set up, so webView
        // stays null.
        if (TextUtils.isEmpty(webUrl)) {
            ToastUtils.showShortToast(getString(R.string.intent_data_transfer_error));
            return;
        }
        setupToolbar(webTitle);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar_web_general);
        loadWebPage(webUrl);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            webView.destroy();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (webView != null) {
            // Pausing and resuming the WebView with the activity stops its work while the screen
            // is in the background.
            webView.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
        }
    }
}
