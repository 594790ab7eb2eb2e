/*
 * Shows one top-level comment with its replies and lets a logged-in user reply to it or like it.
 * It is started through ARouter with three extras: the main comment, the commented object's id and
 * the comment type. onCreate reads them, binds the header views, builds the reply list and asks
 * CommentDetailPresenter for the first batch of replies. The presenter answers through the on...
 * callbacks. A successful like edits the shared comment object and sets hasChanged, and
 * onBackPressed then returns that comment as the result so the caller can refresh its row.
 */
package com.obvirio.edumodule.general;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obvirio.comment.CommentModel;
import com.obvirio.comment.entity.Comment;
import com.obvirio.common.base.contract.BasePresenter;
import com.obvirio.common.base.view.ReloginActivity;
import com.obvirio.common.router.UserRouter;
import com.obvirio.common.util.DateUtils;
import com.obvirio.common.util.ImageLoader;
import com.obvirio.common.util.ToastUtils;
import com.obvirio.common.util.UserPrefs;
import com.obvirio.edumodule.R;
import com.obvirio.edumodule.adapter.CommentChildAdapter;
import com.obvirio.edumodule.general.comment.CommentDetailPresenter;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

/**
 * 评论详情：显示主评论及其回复
 */

public class CommentDetailActivity extends ReloginActivity<CommentDetailPresenter> {

    // 评论主体
    private Comment comment;

    // 需要评论的对象id
    private int dataId;

    /**
     * Comment category passed to every presenter call together with dataId and the main comment's
     * id.
     */
    private CommentModel.CommentType commentType;

    private ImageView avatarView;

    private TextView nameView;

    private TextView contentView;

    private TextView timeView;

    private TextView replyView;

    private TextView likeCountView;

    private RecyclerView childRecyclerView;

    private EditText inputEdit;

    private TextView postView;

    /**
     * Holds the replies; its data is replaced on each full load and appended on each load-more.
     */
    private CommentChildAdapter childAdapter;

    /**
     * Set only after a successful like; onBackPressed returns the edited comment only when this is
     * true.
     */
    private boolean hasChanged;

    /**
     * Opens this screen for a result; the three extra keys must match the ones onCreate reads, and
     * requestCode lets the caller recognise the returned comment in its onActivityResult.
     */
    public static final void start(int dataId, Comment comment, CommentModel.CommentType type,
                                   Activity activity, int requestCode) {
        ARouter.getInstance().build("/edu/commentdetailactivity")
                .withSerializable("_main_comment", comment)
                .withInt("_data_id", dataId)
                .withSerializable("_comment_type", type)
                .navigation(activity, requestCode);
    }

    /**
     * User id of the comment being answered, sent with postComment; it starts as the main
     * comment's author and changes when a reply row is tapped.
     */
    private int replyUserId;

    /**
     * Points the next reply at target by storing its user id and showing its nickname in the input
     * hint, e.g. nickname X gives the hint 回复X; an empty nickname falls back to the
     * unknown-nickname string.
     */
    private void setReplyHint(Comment target) {
        replyUserId = target.userId;

        StringBuilder sb = new StringBuilder("回复")
                .append(TextUtils.isEmpty(target.nickName) ? getString(R.string.edu_unknown_nickname) :
                        target.nickName);
        inputEdit.setHint(sb);
    }

    private void initList() {
        // Starts with no data; rows arrive through onRepliesLoaded.
        childAdapter = new CommentChildAdapter(null);
        childRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        childRecyclerView.setAdapter(childAdapter);
        // Tapping a reply only retargets the input at that reply's author; the post itself still
        // goes under the main comment's id.
        childRecyclerView.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                setReplyHint(childAdapter.getData().get(position));
            }
        });

        // Fired by the adapter when the list nears its end while load-more is enabled; the result
        // comes back through onMoreRepliesLoaded or onLoadMoreFailed.
        childAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                presenter.loadMoreComments(getUserToken(), dataId, comment.id, commentType);
            }
        }, childRecyclerView);
    }

    private void bindData() {
        // Runs first so the default reply target is the main comment's author.
        setReplyHint(comment);
        ImageLoader.load(this, comment.avatar, avatarView, R.drawable.ic_default_avatar);
        contentView.setText(comment.text);
        nameView.setText(comment.nickName);
        likeCountView.setText(String.valueOf(comment.up));
        likeCountView.setSelected(comment.thumb);

        // A date of 0 or less counts as missing and leaves the time view untouched.
        if (comment.date > 0) {
            String timeText = DateUtils.formatTime(comment.date);
            timeView.setText(timeText);
        }
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        TextView centerTitle = (TextView) findViewById(R.id.tv_toolbar_title);
        centerTitle.setText(R.string.edu_comment_detail);

        // The toolbar arrow goes through onBackPressed so a changed comment is still returned.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    // 发布评论
    private void sendComment() {
        // Without login the user is sent to the login screen and nothing is posted.
        if (UserPrefs.isLogin()) {
            String content = inputEdit.getText().toString().trim();
            if (TextUtils.isEmpty(content)) {
                ToastUtils.show(getString(R.string.edu_pls_enter_comment_content));
            } else {
                // Posts under the main comment, addressed to the currently chosen reply target; on
                // success the presenter calls onReplyPosted.
                presenter.postComment(getUserToken(), dataId, comment.id, replyUserId, content,
                        commentType);
            }
        } else {
            UserRouter.navigateToLogin(false);
        }
    }

    // 赞
    private void onLikeClicked() {
        if (UserPrefs.isLogin()) {
            // Only the main comment can be liked here; the count is updated locally in
            // onLikeSucceeded.
            presenter.likeComment(getUserToken(), comment.id, true);
        } else {
            UserRouter.navigateToLogin(false);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_detail);

        initToolbar();
        Intent intent = getIntent();

        // All three extras are required. A missing comment or type, or the -1 default for the id,
        // ends setup after a toast, so no views are bound and no request is sent.
        comment = (Comment) intent.getSerializableExtra("_main_comment");
        dataId = intent.getIntExtra("_data_id", -1);
        commentType = (CommentModel.CommentType) intent.getSerializableExtra("_comment_type");
        if (comment == null || dataId == -1 || commentType == null) {
            ToastUtils.show(getString(R.string.intent_data_transfer_error));
            return;
        }

        avatarView = (ImageView) findViewById(R.id.iv_comment_detail_avatar);
        nameView = (TextView) findViewById(R.id.tv_comment_detail_name);
        contentView = (TextView) findViewById(R.id.tv_comment_detail_content);
        timeView = (TextView) findViewById(R.id.tv_comment_detail_time);
        replyView = (TextView) findViewById(R.id.tv_comment_detail_reply);
        likeCountView = (TextView) findViewById(R.id.tv_comment_detail_like_count);

        childRecyclerView = (RecyclerView) findViewById(R.id.rv_comment_detail_child);

        inputEdit = (EditText) findViewById(R.id.et_comment_detail);
        postView = (TextView) findViewById(R.id.tv_comment_detail_post);

        // Every view must be found before this call, since bindData also writes the hint into
        // inputEdit through setReplyHint.
        bindData();
        initList();

        postView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendComment();
            }
        });

        likeCountView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLikeClicked();
            }
        });

        // First load of replies; the answer arrives in onRepliesLoaded.
        presenter.loadComments(getUserToken(), dataId, comment.id, commentType);
    }

    @Override
    public void onBackPressed() {
        // Returns the same comment object, with its updated count and thumb flag, under the key
        // the list screen reads; if nothing changed no result is set.
        if (hasChanged) {
            setResult(Activity.RESULT_OK, new Intent().putExtra("_main_comment", comment));
        }
        super.onBackPressed();
    }

    public CommentDetailPresenter createDetailPresenter() {
        return new CommentDetailPresenter();
    }

    /**
     * Replaces all replies. Load-more is enabled only when noMore is false and the batch holds at
     * least 10 items; for example 10 items with noMore false enables it, while 7 items or noMore
     * true disables it.
     */
    public void onRepliesLoaded(List<Comment> data, boolean noMore) {
        childAdapter.setNewData(data);
        if (!noMore && data.size() >= 10) {
            childAdapter.setEnableLoadMore(true);
        } else {
            childAdapter.setEnableLoadMore(false);
        }
    }

    /**
     * Appends a later batch with the same rule: a batch of 10 or more with noMore false keeps
     * load-more open, anything else ends it.
     */
    public void onMoreRepliesLoaded(List<Comment> data, boolean noMore) {
        childAdapter.addData(data);
        if (!noMore && data.size() >= 10) {
            childAdapter.loadMoreComplete();
        } else {
            childAdapter.loadMoreEnd();
        }
    }

    public void onLoadMoreFailed() {
        childAdapter.loadMoreFail();
    }

    /**
     * Clears the input and reloads the replies from the start so the new reply shows; replyUserId
     * keeps its last target.
     */
    public void onReplyPosted() {
        // 発表成功
        inputEdit.setText("");
        ToastUtils.show(getString(R.string.edu_successful_opreation));

        presenter.loadComments(getUserToken(), dataId, comment.id, commentType);
    }

    /**
     * Applies the like locally instead of reloading: the count rises by one, e.g. 4 becomes 5, the
     * like view is selected, and hasChanged makes onBackPressed return the comment.
     */
    public void onLikeSucceeded() {
        ToastUtils.show(getString(R.string.edu_successful_opreation));

        // 赞成功
        comment.up++;
        likeCountView.setText(String.valueOf(comment.up));
        comment.thumb = true;
        likeCountView.setSelected(comment.thumb);
        hasChanged = true;
    }

    /**
     * Each call builds a new CommentDetailPresenter through createDetailPresenter.
     */
    @Override
    public CommentDetailPresenter getPresenter() {
        return createDetailPresenter();
    }
}
