/*
 * Shows an HTML snippet, passed in as a string argument, inside a WebView. onCreate reads the
 * string, and the layout is inflated once and kept across view rebuilds. The WebView is looked up
 * on the first view, and onActivityCreated wraps the text in a page and loads it. The WebView is
 * destroyed along with the fragment.
 */
package com.obvirio.edumodule.teacher;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.obvirio.common.base.contract.BasePresenter;
import com.obvirio.common.base.view.ReloginFragment;
import com.obvirio.edumodule.R;
import com.obvirio.edumodule.teacher.presenter.WebPagePresenter;

/**
 * 老师的教学特色.
 */
public class TeacherFeatureFragment extends ReloginFragment<WebPagePresenter> {

    /**
     * True only when createView has just inflated the layout, so the WebView is looked up only
     * once.
     */
    private boolean isNewView;
    private View rootView;
    private WebView webView;

    private String content;

    public static TeacherFeatureFragment newInstance(String content) {
        TeacherFeatureFragment fragment = new TeacherFeatureFragment();
        Bundle arguments = new Bundle();
        arguments.putString("_content", content);
        fragment.setArguments(arguments);
        return fragment;
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void loadContent() {
        // Null or empty content becomes an empty body.
        if (TextUtils.isEmpty(content)) {
            content = "";
        }
        WebSettings settings = webView.getSettings();
        // WebView设置
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        // 设置文字大小比例
        settings.setTextZoom(80);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        // The viewport tag and the img rule keep wide images within the screen width and scale
        // their height to match.
        String html = "<html><header><meta name=\"viewport\" content=\"width=device-width, initial-scale=1\" /><style type=\"text/css\"> " +
                "img {max-width:100%;" +
                "height:auto;" +
                "text-align:center;}</style></header><body>"
                + content + "</body></html>";
        webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the first inflated view when the fragment's view is rebuilt.
        isNewView = rootView == null;
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_edu_web_page, container, false);
        }
        return rootView;
    }

    @Override
    public WebPagePresenter getPresenter() {
        return this.createPresenter();
    }

    public WebPagePresenter createPresenter() {
        return new WebPagePresenter();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadContent();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        content = arguments.getString("_content");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            webView.destroy();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (isNewView) {
            webView = view.findViewById(R.id.web_teacher_feature);
        }
    }
}
