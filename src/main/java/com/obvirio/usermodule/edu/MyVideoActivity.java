/*
 * Shows the user's videos in a single two-column grid with pull-to-refresh and paging. onCreate
 * sets the layout and toolbar, finds the views, wires refresh, builds the adapter with its empty
 * view and load-more listener, and then starts the first load. The views must be found before
 * initRecyclerView and that load use them. Unlike the tab fragments, requests carry only the user
 * token and no type. showVideos and appendVideos put pages into the adapter, the failure methods
 * update the placeholder or footer, and showLoading and hideLoading keep the dialog and the
 * refresh spinner from overlapping.
 */
package com.obvirio.usermodule.edu;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obvirio.common.base.contract.BasePresenter;
import com.obvirio.common.base.view.ReloginActivity;
import com.obvirio.common.router.EduRouter;
import com.obvirio.usermodule.R;
import com.obvirio.usermodule.adapter.VideoAdapter;
import com.obvirio.usermodule.edu.presenter.MyVideoPresenter;
import com.obvirio.usermodule.entity.VideoEntity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;

import java.util.List;

/**
 * @desc 我的视频
 */

public class MyVideoActivity extends ReloginActivity<MyVideoPresenter> {

    private SwipeRefreshLayout swipeRefresh;
    private RecyclerView recyclerView;
    private VideoAdapter adapter;

    public static final void start() {
        ARouter.getInstance()
                .build("/user/myvideoactivity")
                .navigation();
    }

    //初始化toolbar
    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        ((TextView) findViewById(R.id.tv_toolbar_title)).setText(getString(R.string.user_my_video));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Placeholder text for an empty grid; it becomes a retry button only after showLoadFailed
     * enables it.
     */
    private TextView emptyDesc;

    //初始化recyclerView
    private void initRecyclerView() {
        adapter = new VideoAdapter(null);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        View emptyView = LayoutInflater.from(this).inflate(R.layout.empty_view, recyclerView, false);
        emptyDesc = (TextView) emptyView.findViewById(R.id.tv_empty_view_desc);
        // Disabled so tapping does nothing before a load has failed.
        emptyDesc.setEnabled(false);
        emptyDesc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry repeats the full load used by refresh.
                presenter.loadVideos(getUserToken());
            }
        });
        adapter.setEmptyView(emptyView);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Opens the detail of the tapped video using the field adapter's data at that
                // position.
                VideoEntity videoEntity = MyVideoActivity.this.adapter.getData().get(position);
                EduRouter.navigateToVideoDetail(videoEntity.id);
            }
        });
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Next page is requested with the token only.
                presenter.loadMoreVideos(getUserToken());
            }
        }, recyclerView);
    }

    @Override
    public MyVideoPresenter getPresenter() {
        // Each call creates a new MyVideoPresenter.
        return createPresenter();
    }

    public void showVideos(List<VideoEntity> videos, boolean enableLoadMore) {
        // A result of any size disables retry again.
        emptyDesc.setEnabled(false);
        if (videos.isEmpty()) {
            // Only an empty list changes the text; a non-empty one leaves the earlier text.
            emptyDesc.setText(R.string.user_no_data);
        }
        adapter.setNewData(videos);
        // Load-more turns on only when the flag is false and at least 10 videos came back: 10 with
        // false enables it, 8 or a true flag disables it.
        if (!enableLoadMore && videos.size() >= 10) {
            adapter.setEnableLoadMore(true);
        } else {
            adapter.setEnableLoadMore(false);
        }
    }

    public void appendVideos(List<VideoEntity> videos, boolean disableLoadMoreIfNotFullPage) {
        adapter.addData(videos);
        // With a false flag and 10 videos the load completes and more may follow; 4 videos or a
        // true flag ends load-more.
        if (!disableLoadMoreIfNotFullPage && videos.size() >= 10) {
            adapter.loadMoreComplete();
        } else {
            adapter.loadMoreEnd();
        }
    }

    //还原recyclerView状态，即加载出错
    public void showLoadFailed() {
        // Enabled text lets the placeholder tap call loadVideos again.
        emptyDesc.setEnabled(true);
        emptyDesc.setText(R.string.user_load_failed_try_again);
    }

    //还原加载更多状态，即加载失败
    public void showLoadMoreFailed() {
        // Keeps the loaded videos and marks only the load-more footer as failed.
        adapter.loadMoreFail();
    }

    /**
     * Stops the refresh spinner whenever loading ends.
     */
    @Override
    public void hideLoading() {
        super.hideLoading();
        if (swipeRefresh.isRefreshing()) {
            swipeRefresh.setRefreshing(false);
        }
    }

    /**
     * No dialog while the pull-to-refresh spinner is already visible.
     */
    @Override
    public void showLoading() {
        //如果下拉条没有在刷新则显示对话框
        if (!swipeRefresh.isRefreshing()) {
            super.showLoading();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_video);

        initToolbar();

        // Found before the refresh listener, initRecyclerView and the first load, which all use
        // these views.
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.refresh_my_video);
        recyclerView = (RecyclerView) findViewById(R.id.rv_my_video);

        swipeRefresh.setColorSchemeColors(getResources().getColor(R.color.colorAccent));
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                presenter.loadVideos(getUserToken());
            }
        });

        // Builds emptyDesc and the adapter, which the presenter results need before the first load
        // can report back.
        initRecyclerView();

        presenter.loadVideos(getUserToken());
    }

    public MyVideoPresenter createPresenter() {
        return new MyVideoPresenter();
    }
}
