/*
 * Shows a paged list of comments for one goods item, with pull-to-refresh, load-more at the list
 * end and a tappable empty view for retrying. onCreate reads the goods id from the "_goods_id"
 * extra; without it, the activity only shows a toast and builds no list. With it, onCreate sets up
 * the refresh layout and list, then asks the presenter for the first page. showComments,
 * appendComments, showLoadFailed and showLoadMoreFailed take the first page, later pages and
 * failures.
 */
package com.obvirio.mallmodule.goods;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obvirio.common.base.contract.BasePresenter;
import com.obvirio.common.base.view.ReloginActivity;
import com.obvirio.common.util.ScreenUtils;
import com.obvirio.common.util.ToastUtils;
import com.obvirio.common.widget.recyclerview.DividerItemDecoration;
import com.obvirio.mallmodule.R;
import com.obvirio.mallmodule.adapter.CommentAdapter;
import com.obvirio.mallmodule.entity.MallCommentEntity;
import com.obvirio.mallmodule.goods.presenter.CommentListPresenter;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

public class CommentListActivity extends ReloginActivity<CommentListPresenter> {
    /**
     * A received page smaller than this counts as the last page. For example, 20 items keeps
     * load-more on, while 13 turns it off.
     */
    private int pageSize = 20;
    /**
     * Holds -1 when the intent carried no id.
     */
    private int goodsId;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private CommentAdapter adapter;
    private TextView emptyText;

    // Opens the comment list of the given goods through the router
    public static final void launch(int goodsId) {
        // The extra key must match the one onCreate reads.
        ARouter.getInstance()
                .build("/mall/commentlistactivity")
                .withInt("_goods_id", goodsId)
                .navigation();
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar); TextView toolbarTitle = (TextView) findViewById(R.id.tv_toolbar_title);
        toolbarTitle.setText(R.string.mall_all_comment);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void initRecyclerView() {
        // Starts with no data, so the empty view shows until the first page arrives.
        adapter = new CommentAdapter(null);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(ScreenUtils.dpToPx(1.0F)));
        // Passing the list as parent without attaching lets the view get its layout params from
        // the list.
        View view = LayoutInflater.from(this).inflate(R.layout.empty_view, recyclerView,false);
        emptyText = (TextView) view.findViewById(R.id.tv_empty_view_desc);
        // Setting a listener makes the text clickable. showComments turns that off and
        // showLoadFailed turns it back on, so tapping retries only before a success or after a
        // failure.
        emptyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });
        adapter.setEmptyView(view);
        recyclerView.setAdapter(adapter);
        // Bound to the list so the adapter requests the next page when scrolling reaches the end,
        // but only while load-more is enabled.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                presenter.loadMoreComments(getUserToken(), goodsId);
            }
        }, recyclerView);
    }

    private void loadData() {
        presenter.loadComments(getUserToken(), goodsId);
    }

    @Override
    public CommentListPresenter getPresenter() {
        return newPresenter();
    }

    public void showComments(List<MallCommentEntity> comments) {
        emptyText.setClickable(false);
        adapter.setNewData(comments);
        // The empty view then says there is no data instead of staying clickable for retry.
        if (comments.isEmpty()) {
            emptyText.setText(R.string.mall_no_data);
        }
        if (comments.size() < pageSize) {
            adapter.setEnableLoadMore(false);
        } else {
            adapter.setEnableLoadMore(true);
        }
    }

    public void appendComments(List<MallCommentEntity> comments) {
        adapter.addData(comments);
        // loadMoreEnd stops further requests. loadMoreComplete lets the next scroll to the end ask
        // again.
        if (comments.size() < pageSize) {
            adapter.loadMoreEnd();
        } else {
            adapter.loadMoreComplete();
        }
    }

    @Override
    public void hideLoading() {
        super.hideLoading();
        // Stops the swipe spinner after a pull-to-refresh load finishes.
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void showLoading() {
        // During a swipe refresh, the spinner already shows progress, so the base loading
        // indicator is skipped.
        if (!refreshLayout.isRefreshing()) {
            super.showLoading();
        }
    }

    public CommentListPresenter newPresenter() {
        return new CommentListPresenter();
    }

    public void showLoadFailed() {
        emptyText.setClickable(true);
        emptyText.setText(R.string.mall_load_data_failed);
    }

    public void showLoadMoreFailed() {
        adapter.loadMoreFail();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mall_comment_list);
        initToolbar();
        goodsId = getIntent().getIntExtra("_goods_id", -1);
        if (goodsId == -1) {
            ToastUtils.showShortToast(getString(R.string.intent_data_transfer_error));
        } else {
            refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_mall_comment);
            recyclerView = (RecyclerView) findViewById(R.id.rv_mall_comment);
            refreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorAccent));
            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    loadData();
                }
            });
            initRecyclerView();
            // Runs after initRecyclerView so the adapter and empty text exist before any result
            // arrives.
            loadData();
        }
    }
}
