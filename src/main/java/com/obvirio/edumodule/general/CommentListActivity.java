/*
 * Lists the comments on one content item, lets a logged-in user post a comment or like a row, and
 * opens CommentDetailActivity when a row is tapped. onCreate reads the content id and comment
 * type, builds the list with an empty view and paging, and asks CommentListPresenter for the first
 * batch; the presenter answers through the on... callbacks. selectedPosition and likedComment
 * record which row a pending detail screen or like request belongs to, so the answer can be
 * written back into that row. hasChanged and newCount gather what happened here, and onBackPressed
 * hands the count of posted comments back to the caller.
 */
package com.obvirio.edumodule.general;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obvirio.comment.CommentModel;
import com.obvirio.comment.entity.Comment;
import com.obvirio.common.base.contract.BasePresenter;
import com.obvirio.common.base.view.ReloginActivity;
import com.obvirio.common.router.UserRouter;
import com.obvirio.common.util.ScreenUtils;
import com.obvirio.common.util.ToastUtils;
import com.obvirio.common.util.UserPrefs;
import com.obvirio.common.widget.recyclerview.DividerItemDecoration;
import com.obvirio.edumodule.R;
import com.obvirio.edumodule.adapter.CommentAdapter;
import com.obvirio.edumodule.general.comment.CommentListPresenter;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

/**
 * Intent 入参：
 * 1、int _content_id 需要评论的对象id
 * 2、CommentType _comment_type 评论类型
 */

public class CommentListActivity extends ReloginActivity<CommentListPresenter> {

    // 需要评论的对象id
    private int contentId;

    private RecyclerView recyclerView;

    private CommentModel.CommentType commentType;

    /**
     * Holds the comments; replaced on a full load, appended on load-more, and patched in place
     * after likes and detail results.
     */
    private CommentAdapter adapter;

    /**
     * Text of the empty view; it shows the no-data or load-failed message and is clickable to
     * retry only after a failure.
     */
    private TextView emptyDescView;

    private EditText inputEdit;

    private TextView postView;

    /**
     * Set after a post, after a like at a position below 10, or after a returned detail result for
     * such a row; onBackPressed sets a result only when it is true.
     */
    private boolean hasChanged;

    // 有新发布的评论数目
    private int newCount;

    /**
     * Index of the last tapped or liked row, or -1 before either; onActivityResult writes the
     * returned comment back at this index.
     */
    private int selectedPosition = -1;

    // The comment whose like request was sent last. onLikeSucceeded looks up its current row.
    private Comment likedComment;

    /**
     * Opens the list for a result; the extra keys must match the ones onCreate reads.
     */
    public static final void start(int contentId, CommentModel.CommentType type,
                                   Activity activity, int reqeustCode) {
        ARouter.getInstance().build("/edu/commentlistactivity")
                .withInt("_content_id", contentId)
                .withSerializable("_comment_type", type)
                .navigation(activity, reqeustCode);
    }

    /**
     * Only logged-in users can like; others are sent to login and nothing is recorded.
     */
    private void likeItem(int position) {
        if (UserPrefs.isLogin()) {
            // Stored before the request so onLikeSucceeded can find the row to update.
            selectedPosition = position;
            likedComment = adapter.getData().get(position);
            // The answer arrives in onLikeSucceeded, which finds the row again through
            // likedComment.
            presenter.likeComment(getUserToken(), adapter.getData().get(position).id,
                    true);
        } else {
            UserRouter.navigateToLogin(false);
        }
    }

    // 发布评论
    private void sendComment() {
        if (UserPrefs.isLogin()) {
            String content = inputEdit.getText().toString().trim();
            if (TextUtils.isEmpty(content)) {
                ToastUtils.show(getString(R.string.edu_pls_enter_comment_content));
            } else {
                // Posts a top-level comment on the content; success comes back through
                // onCommentPosted.
                presenter.postComment(getUserToken(), contentId, content, commentType);
            }
        } else {
            UserRouter.navigateToLogin(false);
        }
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        TextView centerTitle = (TextView) findViewById(R.id.tv_toolbar_title);
        centerTitle.setText(R.string.edu_comment);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void initList() {
        adapter = new CommentAdapter(null);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Inflated against the RecyclerView but not attached, because the adapter shows it itself
        // while the data is empty.
        View emptyView = LayoutInflater.from(this).inflate(R.layout.empty_view, recyclerView, false);
        emptyDescView = (TextView) emptyView.findViewById(R.id.tv_empty_view_desc);

        // Tapping retries the first load; onCommentsLoaded turns clickability off again, so a
        // loaded but empty list does not reload on tap.
        emptyDescView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.loadComments(getUserToken(), commentType, contentId);
            }
        });

        adapter.setEmptyView(emptyView);

        recyclerView.addItemDecoration(new DividerItemDecoration(ScreenUtils.dpToPx(1.0F)));
        recyclerView.setAdapter(adapter);

        // Paging callback; results arrive in onMoreCommentsLoaded or onLoadMoreFailed.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                presenter.loadMoreComments(getUserToken(), commentType, contentId);
            }
        }, recyclerView);

        // Tapping a row stores its index and opens the detail screen with request code 1000, which
        // onActivityResult checks.
        recyclerView.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                selectedPosition = position;
                CommentDetailActivity.start(contentId, CommentListActivity.this.adapter.getData().get(position),
                        commentType, CommentListActivity.this, 1000);
            }

            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the like-count view inside a row starts a like; clicks on other child views
                // are ignored.
                if (view.getId() == R.id.tv_comment_item_like_count) {
                    likeItem(position);
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_list);
        initToolbar();

        Intent intent = getIntent();
        // 需要评论的对象id
        contentId = intent.getIntExtra("_content_id", -1);
        // A contentId of -1 (the default when the extra is absent) or a missing type stops setup
        // after a toast, before the list exists or any request is sent.
        commentType = (CommentModel.CommentType) getIntent().getSerializableExtra("_comment_type");
        if (contentId == -1 || commentType == null) {
            ToastUtils.show(getString(R.string.intent_data_transfer_error));
            return;
        }

        recyclerView = (RecyclerView) findViewById(R.id.rv_comment_list);
        inputEdit = (EditText) findViewById(R.id.et_comment_list);
        postView = (TextView) findViewById(R.id.tv_comment_list_post);

        initList();

        postView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendComment();
            }
        });

        presenter.loadComments(getUserToken(), commentType, contentId);
    }

    @Override
    public void onBackPressed() {
        // Returns how many comments were posted here, e.g. 2 after two successful posts; if only
        // likes or detail edits set hasChanged, the count returned is 0.
        if (hasChanged) {
            setResult(Activity.RESULT_OK, new Intent().putExtra("_post_new_count", newCount));
        }
        super.onBackPressed();
    }

    public CommentListPresenter createListPresenter() {
        return new CommentListPresenter();
    }

    /**
     * Makes the empty view non-clickable and, for an empty result, shows the no-data text before
     * the data is replaced. Load-more opens only for a batch of at least 10 items with noMore
     * false.
     */
    public void onCommentsLoaded(List<Comment> data, boolean noMore) {
        emptyDescView.setClickable(false);
        if (data.isEmpty()) {
            emptyDescView.setText(R.string.edu_no_data);
        }

        adapter.setNewData(data);
        if (!noMore && data.size() >= 10) {
            adapter.setEnableLoadMore(true);
        } else {
            adapter.setEnableLoadMore(false);
        }
    }

    /**
     * Appends a later batch; a batch of 10 or more with noMore false keeps paging open, anything
     * else ends it.
     */
    public void onMoreCommentsLoaded(List<Comment> data, boolean noMore) {
        adapter.addData(data);
        if (!noMore && data.size() >= 10) {
            adapter.loadMoreComplete();
        } else {
            adapter.loadMoreEnd();
        }
    }

    /**
     * Only the empty view changes, so the failure text is seen while the list has no rows, and
     * tapping it retries.
     */
    public void onLoadFailed() {
        emptyDescView.setClickable(true);
        emptyDescView.setText(R.string.edu_load_failed_pls_try_again);
    }

    public void onLoadMoreFailed() {
        adapter.loadMoreFail();
    }

    /**
     * Clears the input and reloads from the first batch so the new comment shows; each success
     * adds one to newCount.
     */
    public void onCommentPosted() {
        // 发布成功
        inputEdit.setText("");
        ToastUtils.show(getString(R.string.edu_successful_opreation));
        presenter.loadComments(getUserToken(), commentType, contentId);

        hasChanged = true;
        newCount++;
    }

    /**
     * Finds the liked comment's current row with indexOf, which compares by Comment.equals, so
     * rows that shifted after the request are still matched. A found row gets thumb set and up
     * raised by one, e.g. 4 to 5, and only that row is redrawn. If no row matches, the whole list
     * is reloaded instead.
     */
    public void onLikeSucceeded() {
        // 赞成功
        ToastUtils.show(getString(R.string.edu_successful_opreation));
        int likedPosition = adapter.getData().indexOf(likedComment);
        if (likedPosition != -1) {
            Comment comment = adapter.getData().get(likedPosition);
            comment.thumb = true;
            comment.up++;
            adapter.notifyItemChanged(likedPosition);
        } else {
            presenter.loadComments(getUserToken(), commentType, contentId);
        }

        // Any position below 10 sets hasChanged, and that includes -1 when the comment was not
        // found.
        if (likedPosition < 10) {
            hasChanged = true;
        }
    }

    /**
     * Applies only a result from the detail screen (request 1000) that came back with data: the
     * returned comment replaces the row at selectedPosition, and that row is redrawn.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK
                && selectedPosition != -1 && data != null) {
            Comment comment = (Comment) data.getSerializableExtra("_main_comment");

            adapter.getData().set(selectedPosition, comment);
            adapter.notifyItemChanged(selectedPosition);

            // As with likes, only rows at positions below 10 set hasChanged.
            if (selectedPosition < 10) {
                hasChanged = true;
            }
        }
    }

    /**
     * Each call builds a new CommentListPresenter through createListPresenter.
     */
    @Override
    public CommentListPresenter getPresenter() {
        return createListPresenter();
    }
}
