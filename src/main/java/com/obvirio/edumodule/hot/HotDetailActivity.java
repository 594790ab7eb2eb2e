/*
 * Shows one hot news item together with its comments. onCreate reads the id passed under
 * "_hot_id", finds the views, sets up the comment list, and asks HotDetailPresenter to load the
 * detail, which comes back through showHotData. The item's cover list fills a BannerView, its
 * title gets a small label appended, and its HTML body is wrapped in a page and loaded into a
 * WebView. Tapping a comment row opens CommentDetailActivity and the "all comments" view opens
 * CommentListActivity, both started for a result. clickedPosition ties a tapped row to the later
 * like or detail result that updates it in place, and other outcomes reload the comment list.
 */
package com.obvirio.edumodule.hot;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obvirio.comment.CommentModel;
import com.obvirio.comment.entity.Comment;
import com.obvirio.common.base.contract.BasePresenter;
import com.obvirio.common.base.view.ReloginActivity;
import com.obvirio.common.router.UserRouter;
import com.obvirio.common.util.DateUtils;
import com.obvirio.common.util.StatusBarUtils;
import com.obvirio.common.util.ToastUtils;
import com.obvirio.common.util.UserPrefs;
import com.obvirio.common.widget.banner.BannerView;
import com.obvirio.edumodule.R;
import com.obvirio.edumodule.adapter.BannerAdapter;
import com.obvirio.edumodule.adapter.CommentAdapter;
import com.obvirio.edumodule.entity.HotEntity;
import com.obvirio.edumodule.general.CommentDetailActivity;
import com.obvirio.edumodule.general.CommentListActivity;
import com.obvirio.edumodule.hot.presenter.HotDetailPresenter;
import com.obvirio.edumodule.widget.RoundBackgroundColorSpan;
import com.obvirio.share.ShareDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.Arrays;
import java.util.List;

public class HotDetailActivity extends ReloginActivity implements View.OnClickListener {
    /**
     * The two request codes let onActivityResult tell the all-comments screen apart from a single
     * comment's detail screen.
     */
    private static final int REQ_COMMENT_ALL = 1000;
    private static final int REQ_COMMENT_DETAIL = 1001;
    private BannerView bannerView;
    private TextView titleView;
    private WebView webView;
    private TextView timeView;
    private TextView commentAllView;
    private RecyclerView commentRecyclerView;

    /**
     * -1 when the intent carries no "_hot_id" extra.
     */
    private int hotId;// 资源数据的id
    private CommentAdapter commentAdapter;
    private TextView emptyDescView;
    /**
     * Set by bindHotEntity to the last item shown.
     */
    private HotEntity hotEntity;
    // -1 while no comment row has been clicked
    private int clickedPosition = -1;

    /**
     * Fills the banner, title, date and body from entity. JavaScript is enabled for the WebView
     * that renders the body.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void bindHotEntity(HotEntity entity) {
        this.hotEntity = entity;
        showBanner(entity.cover);
        // 资讯标题
        SpannableStringBuilder titleBuilder = new SpannableStringBuilder(entity.title);
        // 占位符
        titleBuilder.append("  ");
        // Rounded background in colorSecond with white text, applied only to the label.
        RoundBackgroundColorSpan span = new RoundBackgroundColorSpan(getResources().getColor(R
                .color.colorSecond), 15, getResources().getColor(R.color.white));
        // Draws the label at 60% of the title's text size.
        RelativeSizeSpan relativeSizeSpan = new RelativeSizeSpan(0.6f);
        // start and end bracket only the appended label. For a title "Abc", the two spaces make
        // the length 5, so start is 5 and end is 5 plus the label's length, and the title text
        // gets neither span.
        int start = titleBuilder.length();
        titleBuilder.append(getString(R.string.edu_news));
        int end = titleBuilder.length();
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge from joining the spans.
        titleBuilder.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        titleBuilder.setSpan(relativeSizeSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        titleView.setText(titleBuilder);
        // 时间
        if (entity.publishDate > 0) {
            // Only a positive publishDate is shown. Otherwise timeView keeps whatever text it
            // already had.
            String time = DateUtils.format(entity.publishDate, "yyyy.MM.dd");
            timeView.setText(time);
        }

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportZoom(true);
        // Renders body text at 90% of normal size.
        webSettings.setTextZoom(90);
        if (Build.VERSION.SDK_INT >= 19) {
            // Uses cached content when present and falls back to the network. This is set only on
            // API 19 and up.
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        // The body is wrapped in a full page. Its viewport meta fits the device width, and its
        // style caps images at 100% width with auto height, so wide images shrink to the screen
        // instead of overflowing it.
        String resText = "<html><header><meta name=\"viewport\" content=\"width=device-width, initial-scale=1\" />" +
                "<style type=\"text/css\"> img {max-width:100%;height:auto;text-align:center;}</style></header><body>"
                + entity.text + "</body></html>";
        // Loads with a null base URL and null history URL, declaring the text as UTF-8 HTML.
        webView.loadDataWithBaseURL(null, resText, "text/html", "UTF-8", null);
    }

    private void showBanner(String banners) {
        // cover is a comma-separated list. "a.jpg,b.jpg" gives two images, while null or empty
        // gives one empty entry so the adapter still has exactly one page.
        String data[] = TextUtils.isEmpty(banners) ? new String[]{""} : banners.split(",");
        List<String> images = Arrays.asList(data);
        BannerAdapter bannerAdapter = new BannerAdapter(images);
        // A single image neither loops nor turns. Two or more loop and turn every 3000 ms.
        if (images.size() == 1) {
            bannerView.setLoopEnable(false).setAdapter(bannerAdapter);
        }
        else {
            bannerView.setLoopEnable(true).setAdapter(bannerAdapter).startTurning(3000);
        }
    }

    public static final void startHotDetail(int hotId) {
        // The "_hot_id" key must match the key onCreate reads, or hotId falls back to -1.
        ARouter.getInstance().build("/edu/hotdetailactivity").withInt("_hot_id", hotId).navigation();
    }

    /**
     * Likes the comment at position for a logged-in user, always sending true. When the user is
     * not logged in it opens the login screen, sends nothing and leaves clickedPosition unchanged.
     */
    private void likeCommentAt(int position) {
        if (UserPrefs.isLogin()) {
            // Remembered so that onLikeSuccess can update this row without reloading the list.
            this.clickedPosition = position;
            ((HotDetailPresenter) presenter).likeComment(getUserToken(), commentAdapter.getData().get(position).id, true);
        }
        else {
            UserRouter.navigateToLogin(false);
        }
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_hot_detail);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });
        toolbar.inflateMenu(R.menu.edu_share_black);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.share_black:
                        openShare();
                        break;
                }
                return false;
            }
        });
    }

    private void bindCommentButton() {
        commentAllView.setOnClickListener(this);
    }

    private void initCommentList() {
        // Starts with no data. showComments fills it once the detail arrives.
        commentAdapter = new CommentAdapter(null);
        commentRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        View view = LayoutInflater.from(this).inflate(R.layout.empty_view, commentRecyclerView, false);
        emptyDescView = (TextView) view.findViewById(R.id.tv_empty_view_desc);
        // The empty view's description is set later by showComments when there are no comments.
        commentAdapter.setEmptyView(view);
        commentRecyclerView.setHasFixedSize(true);
        commentRecyclerView.setAdapter(commentAdapter);
        commentRecyclerView.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Recorded before the detail screen starts so that onActivityResult knows which
                // row to replace.
                clickedPosition = position;
                CommentDetailActivity.start(hotId,commentAdapter.getData().get(position),
                        CommentModel.CommentType.NEWS, HotDetailActivity.this, REQ_COMMENT_DETAIL);
            }

            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    // Only the like-count view inside a row triggers a like. Taps elsewhere fall
                    // through to onSimpleItemClick.
                    case R.id.tv_comment_item_like_count:
                        likeCommentAt(position);
                        break;
                }
            }
        });
    }

    private void openShare() {
        // Shares this item by its id with the type "news".
        new ShareDialog.ShareBuilder(this).setTargetId(hotId).setType("news").build().show();
    }

    public BasePresenter initPresenter() {
        return createPresenter();
    }

    public void showHotData(HotEntity hotEntity) {
        bindHotEntity(hotEntity);
        showComments(hotEntity.commentList);
    }

    public void showComments(List<Comment> comments) {
        // comments must be non-null. An empty list sets the no-comment message before the
        // adapter's data is replaced.
        if (comments.isEmpty()) {
            emptyDescView.setText(R.string.edu_no_comment_data);
        }
        commentAdapter.setNewData(comments);
    }

    public HotDetailPresenter createPresenter() {
        return new HotDetailPresenter();
    }

    public void onLikeSuccess() {
        ToastUtils.showShortToast(getString(R.string.edu_successful_opreation));
        // With a recorded row, the like is applied locally: thumb is set, up rises by one (for
        // example from 4 to 5), and only that row is redrawn. With no recorded row, the whole
        // comment list is fetched again.
        if (clickedPosition != -1) {
            Comment comment = commentAdapter.getData().get(clickedPosition);
            comment.thumb = true;
            comment.up++;
            commentAdapter.notifyItemChanged(clickedPosition);
        }
        else {
            ((HotDetailPresenter) presenter).loadCommentList(getUserToken(), hotId);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQ_COMMENT_DETAIL) {
            // The returned "_main_comment" replaces the tapped row, but only on RESULT_OK with
            // non-null data and a recorded position.
            if (resultCode == RESULT_OK && clickedPosition != -1 && data != null) {
                Comment returnRsult = (Comment) data.getSerializableExtra("_main_comment");
                commentAdapter.getData().set(clickedPosition, returnRsult);
                commentAdapter.notifyItemChanged(clickedPosition);
            }
        }
        else if (requestCode == REQ_COMMENT_ALL) {
            // An OK result from the all-comments screen reloads the whole comment list, since
            // comments may have been added there.
            if (resultCode == RESULT_OK) {
                ((HotDetailPresenter) presenter).loadCommentList(getUserToken(), hotId);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_hot_detail_comment_all:
                CommentListActivity.start(hotId, CommentModel.CommentType.NEWS,this
                        ,REQ_COMMENT_ALL);
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setTransparentStatusBar(this);
        setContentView(R.layout.activity_hot_detail);
        initToolbar();
        // Read before loadDetail, which needs it. Defaults to -1 when the extra is missing.
        hotId = getIntent().getIntExtra("_hot_id", -1);
        bannerView = (BannerView) findViewById(R.id.banner_hot_detail);
        titleView = (TextView) findViewById(R.id.tv_hot_detail_title);
        webView = (WebView) findViewById(R.id.web_hot_detail);
        timeView = (TextView) findViewById(R.id.tv_hot_detail_time);
        commentAllView = (TextView) findViewById(R.id.tv_hot_detail_comment_all);
        commentRecyclerView = (RecyclerView) findViewById(R.id.rv_hot_detail_comment);

        // Runs after the findViewById calls because bindCommentButton and initCommentList use the
        // fields those calls set.
        bindCommentButton();
        initCommentList();
        ((HotDetailPresenter) presenter).loadDetail(getUserToken(), hotId);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is destroyed when the activity is, with a null check guarding the field.
        if (webView != null) {
            webView.destroy();
        }
    }
}
