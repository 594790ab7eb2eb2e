/*
 * Shows one video's detail page: onCreate reads the video id from the launch intent and asks the
 * presenter to load the detail, and showVideo, given the loaded entity, binds the fields and fills
 * the comment list. mCurrentVideo holds the loaded video, and the collect, share, pay-tip and play
 * actions check it before acting. mSelectedCommentPosition remembers the last tapped or liked
 * comment, so later callbacks can patch that row in place instead of reloading. Comment detail,
 * comment list and payment screens are started for result with request codes 1000, 10001 and
 * 10002. Their results lead to an in-place row update, a comment reload or a full detail reload.
 */
package com.obvirio.edumodule.video;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obvirio.comment.CommentModel;
import com.obvirio.comment.entity.Comment;
import com.obvirio.common.base.contract.BasePresenter;
import com.obvirio.common.base.view.ReloginActivity;
import com.obvirio.common.entity.OrderPostInfoEntity;
import com.obvirio.common.router.UserRouter;
import com.obvirio.common.router.WebRouter;
import com.obvirio.common.util.DateUtils;
import com.obvirio.common.util.ImageLoader;
import com.obvirio.common.util.PriceFormatter;
import com.obvirio.common.util.ScreenUtils;
import com.obvirio.common.util.ToastUtils;
import com.obvirio.common.util.UserPrefs;
import com.obvirio.edumodule.R;
import com.obvirio.edumodule.adapter.CommentAdapter;
import com.obvirio.edumodule.course.MakeOrderAndPayActivity;
import com.obvirio.edumodule.entity.VideoEntity;
import com.obvirio.edumodule.general.CommentDetailActivity;
import com.obvirio.edumodule.general.CommentListActivity;
import com.obvirio.edumodule.video.presenter.VideoDetailPresenter;
import com.obvirio.share.ShareDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;
import java.util.Locale;

/**
 * 视频详情
 */
public class VideoDetailActivity extends ReloginActivity implements View.OnClickListener {

    private CommentAdapter mCommentAdapter;

    private ImageView mImageVideo;
    private ImageView mImgePlay;
    private ImageView mPublisherAvatar;
    private Toolbar mToolbar;
    private PopupWindow mPopupWindow;
    private RelativeLayout mPayTips;
    private RecyclerView mVideoRecyclerView;

    private TextView mTextVideoTitle;
    private TextView mTextVideoPricce;
    private TextView mTextVideoDesc;
    private TextView mTextPublisher;
    private TextView mTextDate;
    private TextView mTextCommentMore;
    private TextView mEmptyContent;
    private TextView mCollectionMenu;

    private VideoEntity mCurrentVideo;
    private int mVideoId;
    /**
     * -1 means no comment is selected. A row tap or a like sets it, and onLikeSuccess and
     * onActivityResult read it to decide which row to patch.
     */
    private int mSelectedCommentPosition = -1;

    private void bindVideo(VideoEntity video) {
        // Stored first because updatePayTips, called at the end, reads mCurrentVideo rather than
        // the parameter.
        mCurrentVideo = video;
        mTextVideoTitle.setText(video.name);
        mTextVideoDesc.setText(video.chara);
        ImageLoader.load(this, video.pic, mImageVideo, R.drawable.edu_bg_black);
        ImageLoader.load(this, video.publisherAvatar, mPublisherAvatar, R.drawable.ic_default_avatar);
        mTextPublisher.setText(video.publisherName);
        // A zero or negative publishDate leaves the date view as it was.
        if (video.publishDate > 0) {
            mTextDate.setText(DateUtils.format(video.publishDate, "yyyy.MM.dd"));
        }
        // A positive price is rendered through the price format string; zero or less shows the
        // free label.
        String price = video.price > 0 ? String.format(Locale.getDefault(), getString(R.string.edu_price_format_str), PriceFormatter.format(video.price)) : getString(R.string.edu_free);
        mTextVideoPricce.setText(price);
        updatePayTips();
    }


    /**
     * 启动视频详情Activity
     *
     * @param videoId 视频id
     */
    public static final void launch(int videoId) {
        // The id travels under "_video_id", the key onCreate reads back with -1 as its default.
        ARouter.getInstance().build("/edu/videodetailactivity")
                .withInt("_video_id", videoId)
                .navigation();
    }

    private void updateCollectionText(boolean isCollected) {
        // Closes the popup so the menu disappears once a collect toggle succeeds.
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
        // mCollectionMenu is null until showPopupMenu first builds the popup, so an early call
        // only dismisses.
        if (mCollectionMenu != null) {
            if (isCollected) {
                mCollectionMenu.setText(R.string.edu_uncollecte_it);
            } else {
                mCollectionMenu.setText(R.string.edu_collection_video);
            }
  }

    }

    private void likeComment(int position) {
        if (UserPrefs.isLogin()) {
            // Recorded before the request so onLikeSuccess can update this row locally. A user who
            // is not logged in is sent to login, and nothing is recorded.
            mSelectedCommentPosition = position;
            ((VideoDetailPresenter) presenter).likeComment(getUserToken(), mCommentAdapter.getData().get(position).id, true);
        } else {
            UserRouter.navigateToLogin(false);
        }
    }

    private void initToolbar() {
        mToolbar = (Toolbar) findViewById(R.id.tool_bar_video_detail);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mToolbar.inflateMenu(R.menu.video_detail_menu);
        mToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Every menu item opens the same popup, whichever item was tapped.
                showPopupMenu();
                return false;
            }
        });
    }

    private void bindClickListeners() {
        mTextCommentMore.setOnClickListener(this);
        mPayTips.setOnClickListener(this);
        mImgePlay.setOnClickListener(this);
    }

    private void initCommentList() {
        // Starts with no data; showComments fills it later through setNewData.
        mCommentAdapter = new CommentAdapter(null);
        mVideoRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        View emptyView = LayoutInflater.from(this).inflate(R.layout.empty_view, mVideoRecyclerView, false);
        // The empty view's text is kept so showComments can switch it to the no-comment message.
        mEmptyContent = (TextView) emptyView.findViewById(R.id.tv_empty_view_desc);
        mCommentAdapter.setEmptyView(emptyView);
        mVideoRecyclerView.setHasFixedSize(true);
        mVideoRecyclerView.setAdapter(mCommentAdapter);
        mVideoRecyclerView.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                mSelectedCommentPosition = position;
                // Opened with request code 1000; onActivityResult replaces the row at
                // mSelectedCommentPosition with the comment it returns.
                CommentDetailActivity.start(mVideoId, mCommentAdapter.getData().get(position), CommentModel.CommentType.VIDEO, VideoDetailActivity.this, 1000);
            }

            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the like-count child starts a like; other child clicks are ignored.
                if (view.getId() == R.id.tv_comment_item_like_count) {
                    likeComment(position);
                }
            }
        });
    }

    private void showPopupMenu() {
        // Built lazily on the first tap, which is also when mCollectionMenu first exists.
        if (mPopupWindow == null) {
            View popupWindow = LayoutInflater.from(this).inflate(R.layout.video_popup_menu, null);
            TextView shareMenu = (TextView) popupWindow.findViewById(R.id.tv_menu_share);
            mCollectionMenu = (TextView) popupWindow.findViewById(R.id.tv_menu_collection);
            if (mCurrentVideo != null) {
                // Syncs the label with an already loaded video. Its dismiss step does nothing here
                // because mPopupWindow is still null.
                updateCollectionText(mCurrentVideo.collected);

            }
            shareMenu.setOnClickListener(this);
            mCollectionMenu.setOnClickListener(this);
            mPopupWindow = new PopupWindow(popupWindow, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mPopupWindow.setFocusable(true);
            mPopupWindow.setOutsideTouchable(true);
            // Elevation is only applied on SDK levels above 21.
            if (Build.VERSION.SDK_INT > 21) {
                mPopupWindow.setElevation(ScreenUtils.dpToPx(8.0F));
            }
        }
        // A second tap on the menu closes an open popup.
        if (mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        } else {
            // Pushes the popup toward the right edge. On a 1080 px wide screen where 150 dp
            // converts to 450 px, the offset is 630 px from the toolbar's left.
            int xOff = ScreenUtils.getScreenWidth() - ScreenUtils.dpToPx(150.0F);
            mPopupWindow.showAsDropDown(mToolbar, xOff, 0);
        }
    }

    private void updatePayTips() {
        // Does nothing before a video is loaded. Once loaded, the tip shows only for a positive
        // price that has not been paid.
        if (mCurrentVideo != null) {
            mPayTips.setVisibility(View.GONE);
            if (mCurrentVideo.price > 0 && !mCurrentVideo.hasPaid) {
                mPayTips.setVisibility(View.VISIBLE);
            } else {
                mPayTips.setVisibility(View.GONE);
            }

        }
    }

    private void toggleCollection() {
        if (mCurrentVideo != null) {
            // Requests the opposite of the current collected flag. onCollectSuccess stores the new
            // value once the request succeeds.
            if (UserPrefs.isLogin()) {
                ((VideoDetailPresenter) presenter).likeVideo(getUserToken(), mVideoId, !mCurrentVideo.collected);
            } else {
                UserRouter.navigateToLogin(false);
            }
        }
    }

    private void share() {
        if (mCurrentVideo != null) {
            showShareDialog();
        }
    }

    private void showShareDialog() {
        // The dialog is built from the loaded video's description and picture, with its target
        // type set to "video".
        ShareDialog shareDialog = new ShareDialog.ShareBuilder(this)
                .setTargetId(mVideoId)
                .setType("video")
                .setContent(mCurrentVideo.chara)
                .setPicUrl(mCurrentVideo.pic)
                .build();
        shareDialog.show();
        shareDialog.setCallback(new ShareDialog.ShareCallback() {
            @Override
            public void onShareResult(int resultCode) {
                // A result code of 1 also closes the popup menu, if one was ever created.
                if (resultCode == 1 && mPopupWindow != null) {
                    mPopupWindow.dismiss();
                }
            }
        });
    }

    @Override
    public BasePresenter providePresenter() {
        // The presenter comes from createPresenter, which is why casting presenter to
        // VideoDetailPresenter elsewhere holds.
        return createPresenter();
    }

    public void showVideo(VideoEntity videoEntity) {
        bindVideo(videoEntity);
        showComments(videoEntity.commentList);
    }

    public void showComments(List<Comment> commentList) {
        // An empty list only changes the empty-view text; setNewData still replaces the adapter's
        // data.
        if (commentList.isEmpty()) {
            mEmptyContent.setText(R.string.edu_no_comment_data);
        }
        mCommentAdapter.setNewData(commentList);
    }

    public void onCollectSuccess(boolean isSelect) {
        ToastUtils.showShortToast(getString(R.string.edu_successful_opreation));
        // The flag is updated here so the next toggle requests the opposite state again.
        mCurrentVideo.collected = isSelect;
        updateCollectionText(isSelect);
    }

    public VideoDetailPresenter createPresenter() {
        return new VideoDetailPresenter();
    }

    public void onLikeSuccess() {
        ToastUtils.showShortToast(getString(R.string.edu_successful_opreation));
        // With a selected row, the comment is marked liked and its count bumped locally (5 becomes
        // 6), and only that row is redrawn. Otherwise the comment list is reloaded.
        if (mSelectedCommentPosition != -1) {
            Comment comment = mCommentAdapter.getData().get(mSelectedCommentPosition);
            comment.thumb = true;
            comment.up += 1;
            mCommentAdapter.notifyItemChanged(mSelectedCommentPosition);
        } else {
            ((VideoDetailPresenter) presenter).loadComments(getUserToken(), mVideoId);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Comment detail came back, possibly with appended replies. The returned comment replaces
        // the selected row, which needs both a selection and result data.
        if (requestCode == 1000) {//评论追加回来
            if (resultCode == RESULT_OK && mSelectedCommentPosition != -1 && data != null) {
                Comment comment = (Comment) data.getSerializableExtra("_main_comment");
                mCommentAdapter.getData().set(mSelectedCommentPosition, comment);
                mCommentAdapter.notifyItemChanged(mSelectedCommentPosition);
            }
        } else if (requestCode == 10001) {
            if (resultCode == RESULT_OK) {
                ((VideoDetailPresenter) presenter).loadComments(getUserToken(), mVideoId);
            }
        } else if (requestCode == 10002) {
            if (resultCode == RESULT_OK) {
                ((VideoDetailPresenter) presenter).loadVideoDetail(getUserToken(), mVideoId);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Both ids open the full comment list with request code 10001.
        if (viewId == R.id.iv_video_detail_comment_more || viewId == R.id.iv_act_detail_comment) {//查看更多评论
            CommentListActivity.start(mVideoId, CommentModel.CommentType.VIDEO, this, 10001);
        } else if (viewId == R.id.rl_video_detail_pay_tips) {
            // Builds an order for this video with goods type 4 and opens payment with request code
            // 10002.
            OrderPostInfoEntity orderPostInfoEntity = new OrderPostInfoEntity();
            orderPostInfoEntity.goodsId = mVideoId;
            orderPostInfoEntity.goodsType = 4;
            MakeOrderAndPayActivity.launchForResult(orderPostInfoEntity, this, 10002);
        } else if (viewId == R.id.iv_video_detail_play) {
            // Playing needs a loaded video with a non-empty url; the url is then opened in the web
            // page route.
            if (mCurrentVideo == null || TextUtils.isEmpty(mCurrentVideo.url)) {
                ToastUtils.showShortToast(getString(R.string.edu_no_video_source));
            } else {
                WebRouter.navigateToWeb("视频播放", mCurrentVideo.url);
            }
        } else if (viewId == R.id.tv_menu_collection) {
            toggleCollection();
        } else if (viewId == R.id.tv_menu_share) {
            share();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_detail);
        initToolbar();
        // -1 marks a missing id. The views are then never looked up and nothing loads, so only the
        // toolbar and a toast appear.
        mVideoId = getIntent().getIntExtra("_video_id", -1);
        if (mVideoId != -1) {
            mImageVideo = (ImageView) findViewById(R.id.iv_video_detail);
            mImgePlay = (ImageView) findViewById(R.id.iv_video_detail_play);
            mPayTips = (RelativeLayout) findViewById(R.id.rl_video_detail_pay_tips);
            mTextVideoTitle = (TextView) findViewById(R.id.tv_video_detail_title);
            mTextVideoPricce = (TextView) findViewById(R.id.tv_video_detail_price);
            mTextVideoDesc = (TextView) findViewById(R.id.tv_video_detail_desc);
            mPublisherAvatar = (ImageView) findViewById(R.id.iv_video_detail_publisher_avatar);
            mTextPublisher = (TextView) findViewById(R.id.tv_video_detail_publisher);
            mTextDate = (TextView) findViewById(R.id.tv_video_detail_publish_data);
            mTextCommentMore = (TextView) findViewById(R.id.iv_video_detail_comment_more);
            mVideoRecyclerView = (RecyclerView) findViewById(R.id.rv_video_detail_comment);
            // Listeners and the comment adapter are set up before the load request, so the later
            // showVideo callback finds them ready.
            bindClickListeners();
            initCommentList();
            ((VideoDetailPresenter) presenter).loadVideoDetail(getUserToken(), mVideoId);
        } else {
            ToastUtils.showShortToast(getString(R.string.intent_data_transfer_error));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
