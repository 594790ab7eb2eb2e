/*
 * Shows one contest's detail screen. It reads the contest id from the launching intent and builds
 * the comment list and the "more comments" link only when an id is present. It then asks the
 * presenter to load comments, which are displayed through setComments. The toolbar is set up
 * before the id check, so back navigation works even when the id is missing and only an error
 * toast is shown.
 */
package com.obvirio.edumodule.contest;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.obvirio.comment.CommentModel;
import com.obvirio.comment.entity.Comment;
import com.obvirio.common.base.contract.BasePresenter;
import com.obvirio.common.base.presenter.BasePresenterImpl;
import com.obvirio.common.base.view.ReloginActivity;
import com.obvirio.common.util.StatusBarUtils;
import com.obvirio.common.util.ToastUtils;
import com.obvirio.edumodule.R;
import com.obvirio.edumodule.adapter.CommentAdapter;
import com.obvirio.edumodule.contest.presenter.ContestDetailPresenter;
import com.obvirio.edumodule.general.CommentListActivity;

import java.util.List;

public class ContestDetailActivity extends ReloginActivity implements View.OnClickListener {

    /**
     * Holds -1 when the intent carried no id, and in that case the comment views below are never
     * looked up.
     */
    private int contestId;
    private RecyclerView commentList;
    private CommentAdapter commentAdapter;
    private TextView commentMoreView;


    private void bindListeners() {
        commentMoreView.setOnClickListener(this);
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_act_detail);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void initRecyclerView() {
        // The adapter starts with no data; setComments fills it later.
        commentAdapter = new CommentAdapter(null);
        commentList.setLayoutManager(new LinearLayoutManager(this));
        commentList.setHasFixedSize(true);
        commentList.setAdapter(commentAdapter);
    }

    @Override
    public BasePresenterImpl getPresenter() {
        return createPresenter();
    }

    /**
     * Replaces the adapter's whole data set rather than appending, so each call shows exactly the
     * given list. It needs the else branch of onCreate to have run first, because commentAdapter
     * is only created there.
     */
    public void setComments(List<Comment> comments) {
        commentAdapter.setNewData(comments);
    }

    public ContestDetailPresenter createPresenter() {
        return new ContestDetailPresenter();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_contest_detail_comment_more) {
            // Opens the full comment list for this contest with comment type CONTEST and request
            // code 10001.
            CommentListActivity.start(
                    contestId
                    , CommentModel.CommentType.CONTEST
                    , this
                    , 10001);

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setTransparentStatusBar(this);
        setContentView(R.layout.activity_contest_detail);

        initToolbar();

        // A missing "_contest_id" extra yields the default -1, which the next check treats as a
        // transfer error.
        contestId = getIntent().getIntExtra("_contest_id", -1);
        if (contestId == -1) {
            ToastUtils.showShortToast(getString(R.string.intent_data_transfer_error));
        } else {
            commentList = ((RecyclerView) findViewById(R.id.rv_act_detail_comment));
            commentMoreView = ((TextView) findViewById(R.id.tv_contest_detail_comment_more));

            // Listeners and the adapter are set up before loadComments, so comments that arrive
            // are always displayed in an initialised list.
            bindListeners();
            initRecyclerView();

            ((ContestDetailPresenter) presenter).loadComments();
        }
    }
}
