/*
 * Shows one news item: onCreate reads the "_news_id" extra, finds the views and asks
 * NewsDetailPresenter to load the item with the user and app tokens. showNews fills title, date,
 * author, cover image and HTML body from a NewsEntity, or shows a toast for null. The body is
 * wrapped in a page that caps image width at the screen, and links tapped in it open in the same
 * WebView.
 */
package com.obvirio.webpage;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvirio.common.base.contract.BasePresenter;
import com.obvirio.common.base.view.ReloginActivity;
import com.obvirio.common.util.DateUtils;
import com.obvirio.common.util.ImageLoader;
import com.obvirio.common.util.StatusBarUtils;
import com.obvirio.common.util.ToastUtils;
import com.obvirio.webpage.entity.NewsEntity;
import com.obvirio.webpage.presenter.NewsDetailPresenter;

public class NewsDetailActivity extends ReloginActivity {

    private ImageView coverImage;
    private WebView contentWebView;
    private TextView titleText;
    private TextView timeText;
    private TextView authorText;
    /**
     * -1 when the extra is missing; passed to the presenter unchanged.
     */
    private int newsId;

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        TextView titleView = (TextView) findViewById(R.id.tv_toolbar_title);
        // The title is fixed, not taken from the news item.
        titleView.setText("新闻详情");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public NewsDetailPresenter getPresenter() {
        // Builds a new presenter on each call; onCreate casts presenter back to
        // NewsDetailPresenter.
        return createPresenter();
    }

    public void showNews(NewsEntity news) {
        // Null is reported with a toast and every view is left as it is.
        if (news == null) {
            ToastUtils.showShortToast("获取新闻数据失败，请稍后再试");
            return;
        }
        titleText.setText(news.title);
        // 0 counts as no date, and timeText then keeps its layout text.
        if (news.publishDate != 0) {
            String publishDate = DateUtils.format(news.publishDate, "yyyy年MM月dd日");
            timeText.setText(publishDate);
        }
        String author = news.author;
        // Missing or empty authors get a fixed placeholder name.
        if (TextUtils.isEmpty(author)) {
            author = "佚名";
        }
        if (!TextUtils.isEmpty(author)) {
            authorText.setText("作者：" + author);
        }
        String text = news.text;
        // The viewport tag and image rule make pictures in the body scale down to the screen
        // width.
        StringBuilder sb = new StringBuilder("<html>");
        // header
        sb.append("<header><meta name=\"viewport\" content=\"width=device-width, initial-scale=1\" /><style type=\"text/css\">")
            .append(" img {max-width:100%;height:auto;text-align:center;}")
            .append("</style></header>");
        // body
        sb.append("<body>").append(text).append("</body>").append("</html>");
        String html = sb.toString();
        // An empty body leaves the WebView unloaded, while title, author and cover are still set.
        if (!TextUtils.isEmpty(text)) {
            WebSettings settings = contentWebView.getSettings();
            settings.setJavaScriptEnabled(true);
            settings.setSupportZoom(true); // 支持缩放
            if (Build.VERSION.SDK_INT >= 19) {
                settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            }
            // Newer WebView versions call the request overload and older ones the String one; both
            // load the link here and return true so it never leaves this view.
            contentWebView.setWebViewClient(new WebViewClient() {
                @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    // 在当前WebView中打开链接
                    contentWebView.loadUrl(request.getUrl().toString());
                    return true;
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // 在当前WebView中打开链接
                    contentWebView.loadUrl(url);
                    return true;
                }
            });
            // A null base URL gives relative links and image paths nothing to resolve against.
            contentWebView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
        }
        // The cover loads whether or not the body was shown, with a default drawable passed along.
        ImageLoader.load(this, news.cover, coverImage, R.drawable.image_null_default);
    }

    public NewsDetailPresenter createPresenter() {
        return new NewsDetailPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applied before the layout is set.
        StatusBarUtils.setTransparentStatusBar(this);
        setContentView(R.layout.activity_news_detail);
        setupToolbar();


        newsId = getIntent().getIntExtra("_news_id", -1);
        // All views are found before loadDetail is called, so they exist when showNews runs.
        titleText = (TextView) findViewById(R.id.tv_news_detail_title);
        timeText = (TextView) findViewById(R.id.tv_news_detail_time);
        authorText = (TextView) findViewById(R.id.tv_news_detail_author);
        contentWebView = (WebView) findViewById(R.id.web_news_detail_content);
        coverImage = (ImageView) findViewById(R.id.iv_news_detail);
        ((NewsDetailPresenter) presenter).loadDetail(getUserToken(), getAppToken(), newsId);
    }

}
