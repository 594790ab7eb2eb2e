/*
 * Shows the detail page for one activity or contest, chosen by the id and type passed to start,
 * with its comments, favourite state and enrollment flow. onCreate binds the views, sets the type
 * label and asks the presenter for the detail and its comments; the public show and on methods
 * then take the results and update the screen. Shared state ties the flows together: actEntity
 * stays null until showDetail runs, and onClick ignores taps until then; commentType comes from
 * the type; clickedPosition marks the comment row that a like or a comment-detail result applies
 * to. Joining opens an enrollment form for a result, and onActivityResult turns the returned info
 * into either a payment page or a direct request.
 */
package com.obvirio.edumodule.act;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obvirio.comment.CommentModel;
import com.obvirio.comment.entity.Comment;
import com.obvirio.common.base.view.ReloginActivity;
import com.obvirio.common.entity.OrderPostInfoEntity;
import com.obvirio.common.router.UserRouter;
import com.obvirio.common.util.DateUtils;
import com.obvirio.common.util.PriceFormatter;
import com.obvirio.common.util.StatusBarUtils;
import com.obvirio.common.util.ToastUtils;
import com.obvirio.common.util.UserPrefs;
import com.obvirio.common.widget.banner.BannerView;
import com.obvirio.edumodule.R;
import com.obvirio.edumodule.act.presenter.ActDetailPresenter;
import com.obvirio.edumodule.adapter.BannerAdapter;
import com.obvirio.edumodule.adapter.CommentAdapter;
import com.obvirio.edumodule.course.AddEnrollInfoActivity;
import com.obvirio.edumodule.course.MakeOrderAndPayActivity;
import com.obvirio.edumodule.entity.ActContestDetailEntity;
import com.obvirio.edumodule.entity.BaseActContestEntity;
import com.obvirio.edumodule.entity.PaySignEntity;
import com.obvirio.edumodule.general.CommentDetailActivity;
import com.obvirio.edumodule.general.CommentListActivity;
import com.obvirio.edumodule.widget.RoundBackgroundColorSpan;
import com.obvirio.share.ShareDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class ActOrContestDetailActivity extends ReloginActivity<ActDetailPresenter> implements View.OnClickListener {
    /**
     * Extra keys written by start and read back in onCreate; the request code below must stay
     * distinct from the 1000 and 1001 used for the comment screens.
     */
    private static final String DATA_ACT_ID = "_act_id";
    private static final String DATA_ACT_TYPE = "_act_type";
    private static final int ADD_ENROLL_REQUEST_CODE = 10002;

    private RecyclerView commentListView;
    private TextView titleView;
    private WebView webView;
    private BannerView bannerView;
    private TextView commentAllView;
    private ImageView collectionView, commentIconView;
    private Button joinButton;
    private TextView dateView, addressView, priceView, leftNumView, enrolledNumView, publishTimeView, emptyDescView;
    private String typeLabel;

    private int actId;
    private CommentAdapter commentAdapter;
    private BaseActContestEntity actEntity;
    private CommentModel.CommentType commentType;
    /**
     * Index of the comment row last tapped or liked; -1 means none, and it is not reset after use.
     */
    private int clickedPosition = -1;

    /**
     * Navigates through ARouter, so the id and type arrive as intent extras. Type 1 shows an
     * activity, and any other value shows a contest.
     */
    public static final void start(int actId, int actType) {
        ARouter.getInstance()
                .build("/edu/actdetailactivity")
                .withInt(DATA_ACT_ID, actId)
                .withInt(DATA_ACT_TYPE, actType)
                .navigation();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void bindDetail(BaseActContestEntity actData) {
        actEntity = actData;
        initBanner(actData.cover);
        SpannableStringBuilder titleBuilder = new SpannableStringBuilder(actData.title).append("  ");
        RoundBackgroundColorSpan span = new RoundBackgroundColorSpan(
                getResources().getColor(R.color.colorSecond),
                15,
                getResources().getColor(R.color.white));
        RelativeSizeSpan sizeSpan = new RelativeSizeSpan(0.65f);
        // The spans cover only the type label. For a title "Art", the builder holds "Art" plus two
        // spaces, so startPos is 5 and endPos is 5 plus the label length. typeLabel was set by
        // applyTypeLabel in onCreate before any load began.
        int startPos = titleBuilder.length();
        titleBuilder.append(typeLabel);
        int endPos = titleBuilder.length();
        titleBuilder.setSpan(span, startPos, endPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        titleBuilder.setSpan(sizeSpan, startPos, endPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        titleView.setText(titleBuilder);
        addressView.setText(actData.address);
        String startDate = DateUtils.format(actData.startDate, "yyyy年MM月dd日");
        String endDate = DateUtils.format(actData.endDate, "yyyy年MM月dd日");
        String date = String.format(Locale.getDefault(),
                getString(R.string.edu_course_date_during_format), startDate, endDate);
        if (!TextUtils.isEmpty(date)) {
            dateView.setText(date);
        }
        // A zero or negative publish date leaves the view's layout text unchanged.
        if (actData.publishDate > 0) {
            publishTimeView.setText(DateUtils.format(actData.publishDate, "yyyy.MM.dd"));
        }

        String priceStr;
        // Any positive enrolment fee is formatted as a price; zero or less shows the free label.
        // The same field later decides between paying and enrolling directly.
        if (actData.enrolMoney > 0) {
            priceStr = String.format(Locale.getDefault(), getString(R.string.edu_price_format_str),
                    PriceFormatter.format(actData.enrolMoney));
        } else {
            priceStr = getString(R.string.edu_free);
        }
        priceView.setText(priceStr);
        leftNumView.setText(String.valueOf(actData.leftNum));
        enrolledNumView.setText(String.valueOf(actData.enrolledNum));

        WebSettings ws = webView.getSettings();
        ws.setJavaScriptEnabled(true);
        ws.setUseWideViewPort(true);
        ws.setSupportZoom(true);
        collectionView.setSelected(actData.isCollected);
        // This cache mode is applied only on KitKat and later; older devices keep the WebView
        // default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ws.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        // The description is an HTML fragment, so it is wrapped in a full page with a device-width
        // viewport and an image rule capping width at 100%, which scales large images down to the
        // screen.
        final String webData = "<html><header><meta name=\"viewport\" content=\"width=device-width, initial-scale=1\" /><style type=\"text/css\"> img {max-width:100%;height:auto;text-align:center;}</style></header><body>" + actData.description + "</body></html>";
        webView.loadDataWithBaseURL(null, webData, "text/html", "UTF-8", null);
    }

    /**
     * The cover field may hold several comma-separated URLs. "a.jpg,b.jpg" gives two pages that
     * loop and turn every 3000 ms. An empty cover becomes one empty entry, so the banner still has
     * a single page, and a single page never loops.
     */
    private void initBanner(String cover) {
        String[] urls;
        if (TextUtils.isEmpty(cover)) {
            urls = new String[]{""};
        } else {
            urls = cover.split(",");
        }
        List<String> urlList = Arrays.asList(urls);
        BannerAdapter adapter = new BannerAdapter(urlList);
        if (urlList.size() == 1) {
            bannerView.setLoopEnable(false).setAdapter(adapter);
        } else {
            bannerView.setLoopEnable(true).setAdapter(adapter).startTurning(3000L);
        }
    }

    /**
     * Type 1 gives the activity label and button text; every other type gives the contest ones.
     * The label is also used in the join-status toasts.
     */
    private void applyTypeLabel(int type) {
        if (type == 1) {
            typeLabel = getString(R.string.edu_act);
            joinButton.setText(R.string.edu_join_in_act);
        } else {
            typeLabel = getString(R.string.edu_contest);
            joinButton.setText(R.string.edu_join_in_contest);
        }
    }

    /**
     * Needs a logged-in user, otherwise it opens login. The position is stored so onLikeSuccess
     * can update that row in place rather than reload the list.
     */
    private void likeComment(int position) {
        if (UserPrefs.isLogin()) {
            clickedPosition = position;
            int commentId = commentAdapter.getData().get(position).id;
            presenter.likeOrDislikeComment(getUserToken(), commentId, true);
        } else {
            UserRouter.navigateToLogin(false);
        }
    }

    private void initToolbar() {
        Toolbar mToolbar = findViewById(R.id.toolbar_act_detail);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        mToolbar.inflateMenu(R.menu.edu_share_black);
        mToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                if (menuItem.getItemId() == R.id.share_black) {
                    shareActivity();
                }
                // Returning false does not stop the share dialog, which has already been shown.
                return false;
            }
        });
    }

    private void bindClickListeners() {
        collectionView.setOnClickListener(this);
        commentIconView.setOnClickListener(this);
        commentAllView.setOnClickListener(this);
        joinButton.setOnClickListener(this);
    }

    /**
     * The empty view's text view is kept in a field so showComments can set the no-comment message
     * later. The adapter starts with no data.
     */
    private void initCommentList() {
        commentAdapter = new CommentAdapter(null);
        commentListView.setLayoutManager(new LinearLayoutManager(this));
        View emptyView = LayoutInflater.from(this).inflate(
                R.layout.empty_view, commentListView, false);
        emptyDescView = emptyView.findViewById(R.id.tv_empty_view_desc);

        commentAdapter.setEmptyView(emptyView);
        commentListView.setHasFixedSize(true);
        commentListView.setAdapter(commentAdapter);

        commentListView.addOnItemTouchListener(
                new com.chad.library.adapter.base.listener.OnItemClickListener() {
                    @Override
                    public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                        // The position is stored before opening the detail screen with request
                        // code 1000, so onActivityResult knows which row to replace with the
                        // returned comment.
                        clickedPosition = position;
                        CommentDetailActivity.start(actId, commentAdapter.getData().get(position),
                                commentType, ActOrContestDetailActivity.this, 1000);
                    }

                    @Override
                    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                        // Of the row's child views, only the like count triggers a like.
                        if (view.getId() == R.id.tv_comment_item_like_count) {
                            likeComment(position);
                        }
                    }
                });
    }

    /**
     * Only CONTEST maps to "match"; anything else, including a null commentType when the id extra
     * was missing, maps to "activity".
     */
    private void shareActivity() {
        String type;
        if (commentType == CommentModel.CommentType.CONTEST) {
            type = "match";
        } else {
            type = "activity";
        }
        new ShareDialog.ShareBuilder(this)
                .setTargetId(actId)
                .setType(type)
                .build()
                .show();
    }

    /**
     * Sends the opposite of the current favourite flag. The icon and flag change only in
     * onCollectResult, so a failed request leaves them as they were.
     */
    private void toggleCollection() {
        if (UserPrefs.isLogin()) {
            String type;
            if (commentType == CommentModel.CommentType.ACTIVITY) {
                type = "activity";
            } else {
                type = "match";
            }
            presenter.updateFavorite(getUserToken(), actId, type,
                    !actEntity.isCollected);
        } else {
            UserRouter.navigateToLogin(false);
        }
    }

    private void onJoinClick() {
        String typeStatus;
        // Statuses 4, 5 and 9 only show a toast made of the type label plus the status text and
        // never open enrollment. Every other status opens the enrollment form for a result when
        // the user is logged in.
        switch (actEntity.status) {
            case 4:
                typeStatus = getString(R.string.edu_been_started);
                ToastUtils.showShortToast(typeLabel + typeStatus);
                return;
            case 5:
                typeStatus = getString(R.string.edu_been_over);
                ToastUtils.showShortToast(typeLabel + typeStatus);
                break;
            case 9:
                typeStatus = getString(R.string.edu_is_disable);
                ToastUtils.showShortToast(typeLabel + typeStatus);
                break;
            default:
                if (UserPrefs.isLogin()) {
                    AddEnrollInfoActivity.start(this, ADD_ENROLL_REQUEST_CODE);
                } else {
                    UserRouter.navigateToLogin(false);
                }
                break;
        }
    }

    public void showDetail(ActContestDetailEntity actData) {
        bindDetail(actData.dataEntity);
        showComments(actData.comments);
    }

    public void showEnrollSuccess(PaySignEntity signInfo) {
        ToastUtils.showShortToast(getString(R.string.edu_enroll_success));
    }

    /**
     * Expects a non-null list; setNewData replaces the whole list, and an empty one also gets the
     * no-comment message under the empty view.
     */
    public void showComments(List<Comment> comments) {
        if (comments.isEmpty()) {
            emptyDescView.setText(R.string.edu_no_comment_data);
        }
        commentAdapter.setNewData(comments);
    }

    /**
     * Storing the new flag makes the next toggle send its opposite.
     */
    public void onCollectResult(boolean isCollected) {
        ToastUtils.showShortToast(getString(R.string.edu_successful_opreation));
        actEntity.isCollected = isCollected;
        collectionView.setSelected(isCollected);
    }

    @Override
    public ActDetailPresenter getPresenter() {
        return new ActDetailPresenter();
    }

    /**
     * With a known row, the comment is marked as liked and its count raised by one locally.
     * Without one, the whole comment list is reloaded.
     */
    public void onLikeSuccess() {
        ToastUtils.showShortToast(getString(R.string.edu_successful_opreation));
        if (clickedPosition != -1) {
            Comment comment = commentAdapter.getData().get(clickedPosition);
            comment.thumb = true;
            comment.up++;
            commentAdapter.notifyItemChanged(clickedPosition);
        } else {
            presenter.loadComments(getUserToken(), actId, commentType);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1000 comes from the comment-detail screen, 1001 from the comment list, and
        // ADD_ENROLL_REQUEST_CODE from the enrollment form.
        switch (requestCode) {
            case 1000:
                if (resultCode == RESULT_OK && clickedPosition != -1
                        && data != null) {
                    Comment comment = (Comment) data
                            .getSerializableExtra("_main_comment");
                    int pos = clickedPosition;
                    // The returned comment replaces the row in place so its likes and replies
                    // match the detail screen without a reload.
                    commentAdapter.getData().set(pos, comment);
                    commentAdapter.notifyItemChanged(pos);
                }
                break;
            case 1001:
                if (resultCode == RESULT_OK) {
                    // The comment list screen may have added comments, so they are reloaded.
                    presenter.loadComments(getUserToken(), actId, commentType);
                }
                break;
            case ADD_ENROLL_REQUEST_CODE:
                if (resultCode == RESULT_OK && data != null) {
                    OrderPostInfoEntity orderPostInfo =
                            (OrderPostInfoEntity) data.getSerializableExtra("_added_info");
                    if (orderPostInfo != null) {
                        orderPostInfo.goodsId = actId;
                        // Contests are sent as goods type 2 and activities as type 3.
                        int goodsType;
                        if (commentType == CommentModel.CommentType.CONTEST) {
                            goodsType = 2;
                        } else {
                            goodsType = 3;
                        }
                        orderPostInfo.goodsType = goodsType;
                        // Paid enrollment goes through the order page, free enrollment is submitted directly
                        if (actEntity.enrolMoney > 0) {
                            MakeOrderAndPayActivity.launch(orderPostInfo);
                        } else {
                            presenter.requestPaySign(getUserToken(), actId, -1, goodsType,
                                    orderPostInfo.tel, orderPostInfo.name, orderPostInfo.remark, null);
                        }
                        // Returning here and on cancel skips the toast below, which is reached
                        // only when the form reported success without usable info or ended with
                        // another result code.
                        return;
                    }
                } else if (resultCode == RESULT_CANCELED) {
                    return;
                }
                ToastUtils.showShortToast(getString(R.string.edu_pls_add_enroll_info_again));
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Every button needs the loaded entity, so taps before showDetail runs are dropped.
        if (actEntity == null) {
            return;
        }
        int id = v.getId();
        if (id == R.id.btn_act_detail_join) {
            onJoinClick();
        } else if (id == R.id.iv_act_detail_collection) {
            toggleCollection();
        } else if (id == R.id.tv_act_detail_comment_all || id == R.id.iv_act_detail_comment) {
            CommentListActivity.start(actId, commentType, this, 1001);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setTransparentStatusBar(this);
        setContentView(R.layout.activity_act_or_contest_detail);
        // A missing id falls back to -1, which shows an error toast and skips view binding and
        // loading; a missing type falls back to 1, an activity.
        actId = getIntent().getIntExtra(DATA_ACT_ID, -1);
        int actType = getIntent().getIntExtra(DATA_ACT_TYPE, 1);
        // The toolbar is set up before the id check so the back button works even on the error
        // path.
        initToolbar();
        if (actId == -1) {
            ToastUtils.showShortToast(getString(R.string.intent_data_transfer_error));
        } else {
            commentType = actType == 1
                    ? CommentModel.CommentType.ACTIVITY : CommentModel.CommentType.CONTEST;
            bannerView = findViewById(R.id.banner_act_detail);
            titleView = findViewById(R.id.tv_act_detail_tilte);
            webView = findViewById(R.id.web_act_detail);
            commentAllView = findViewById(R.id.tv_act_detail_comment_all);
            collectionView = findViewById(R.id.iv_act_detail_collection);
            commentIconView = findViewById(R.id.iv_act_detail_comment);
            joinButton = findViewById(R.id.btn_act_detail_join);
            commentListView = findViewById(R.id.rv_act_detail_comment);
            dateView = findViewById(R.id.tv_act_detail_date);
            addressView = findViewById(R.id.tv_act_detail_address);
            priceView = findViewById(R.id.tv_act_detail_price);
            leftNumView = findViewById(R.id.tv_act_detail_left_num);
            enrolledNumView = findViewById(R.id.tv_act_detail_enrolled_num);
            publishTimeView = findViewById(R.id.tv_act_detail_time);
            bindClickListeners();
            // Order matters: joinButton must be bound before applyTypeLabel sets its text, and the
            // comment adapter must exist before the presenter's results arrive.
            applyTypeLabel(actType);
            initCommentList();
            presenter.loadDetailWithComments(getUserToken(), actId, commentType);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // webView stays null when the id was missing, since no views were bound then.
        if (webView != null) {
            webView.destroy();
        }
    }
}
