/*
 * Shows a two-column grid of videos of one type, with pull-to-refresh and paged load-more.
 * onCreate reads the type and title from the intent and, when both are present, wires refresh and
 * the grid and asks the presenter for the first page. Results come back through showVideos for a
 * fresh page, appendVideos for further pages, and showLoadError or showLoadMoreFailed on failure.
 * The empty view's text also serves as a retry button. showLoading is skipped during a swipe
 * refresh, and hideLoading stops the swipe spinner.
 */
package com.obvirio.edumodule.video;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.obvirio.common.base.contract.BasePresenter;
import com.obvirio.common.base.view.ReloginActivity;
import com.obvirio.common.util.ToastUtils;
import com.obvirio.edumodule.R;
import com.obvirio.edumodule.adapter.VideoAdapter;
import com.obvirio.edumodule.entity.VideoEntity;
import com.obvirio.edumodule.video.presenter.VideoListPresenter;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

public class VideoListActivity extends ReloginActivity {

    private VideoAdapter mVideoAdapter;
    private SwipeRefreshLayout mRefresh;
    private RecyclerView mVideoRecyclerView;
    private TextView mEmptyDesc;
    /**
     * Stays -1 when the intent carries no type, in which case nothing is loaded.
     */
    private int mVideoType;

    private void initToolbar(String title) {
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        TextView textTitle = (TextView) findViewById(R.id.tv_toolbar_title);
        // An empty or missing title keeps the layout's default text.
        if (!TextUtils.isEmpty(title)) {
            textTitle.setText(title);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void initRecyclerView() {
        mVideoAdapter = new VideoAdapter(null);
        mVideoRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        View emptyView = LayoutInflater.from(this).inflate(R.layout.empty_view, mVideoRecyclerView, false);
        mEmptyDesc = (TextView) emptyView.findViewById(R.id.tv_empty_view_desc);
        // Setting a click listener makes the text clickable, so it retries a refresh until
        // showVideos turns that off.
        mEmptyDesc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((VideoListPresenter) presenter).refreshVideos(getUserToken(), mVideoType);
            }
        });
        mVideoAdapter.setEmptyView(emptyView);
        mVideoRecyclerView.setAdapter(mVideoAdapter);
        mVideoRecyclerView.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Opens the detail page for the tapped item's id.
                VideoDetailActivity.launch(mVideoAdapter.getData().get(position).id);
            }
        });

        // Bound to the recycler view so the adapter can detect the end of the list and ask the
        // presenter for the next page.
        mVideoAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                ((VideoListPresenter) presenter).loadMoreVideos(getUserToken(), mVideoType);
            }
        }, mVideoRecyclerView);
    }

    @Override
    public BasePresenter providePresenter() {
        return createPresenter();
    }

    public void showVideos(List<VideoEntity> videoList, boolean isEnd) {
        // A successful page ends retry-by-tap on the empty text, which showLoadError turns back
        // on.
        mEmptyDesc.setClickable(false);
        if (videoList.isEmpty()) {
            mEmptyDesc.setText(getString(R.string.edu_no_data));
        }
        mVideoAdapter.setNewData(videoList);
        // Load-more stays on only for a full page that is not the last. For example, 8 items
        // disable it, while 10 items with isEnd false enable it.
        if (isEnd || videoList.size() < 10) {
            mVideoAdapter.setEnableLoadMore(false);
        } else {
            mVideoAdapter.setEnableLoadMore(true);
        }
    }

    public void appendVideos(List<VideoEntity> videoList, boolean isEnd) {
        mVideoAdapter.addData(videoList);
        // Uses the same 10-item rule: a short or final page ends paging, otherwise the adapter
        // waits for the next request.
        if (isEnd || videoList.size() < 10) {
            mVideoAdapter.loadMoreEnd();
        } else {
            mVideoAdapter.loadMoreComplete();
        }
    }

    @Override
    public void hideLoading() {
        super.hideLoading();
        // Stops the swipe spinner too, since a pull-to-refresh started it instead of the base
        // indicator.
        if (mRefresh.isRefreshing()) {
            mRefresh.setRefreshing(false);
        }
    }

    @Override
    public void showLoading() {
        // During a swipe refresh the spinner already shows progress, so the base loading indicator
        // is not shown on top of it.
        if (!mRefresh.isRefreshing()) {
            super.showLoading();
        }
    }

    public VideoListPresenter createPresenter() {
        return new VideoListPresenter();
    }

    public void showLoadError() {
        mEmptyDesc.setClickable(true);
        mEmptyDesc.setText(getString(R.string.edu_load_failed_pls_try_again));
    }

    public void showLoadMoreFailed() {
        mVideoAdapter.loadMoreFail();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_list);
        Intent intent = getIntent();
        mVideoType = intent.getIntExtra("_video_type", -1);
        String title = intent.getStringExtra("_video_type_title");
        initToolbar(title);
        // Both a title and a type are needed. Otherwise only a toast is shown, and the refresh and
        // list views are never set up.
        if (!TextUtils.isEmpty(title) && mVideoType != -1) {
            mRefresh = (SwipeRefreshLayout) findViewById(R.id.refresh_video);
            mVideoRecyclerView = (RecyclerView) findViewById(R.id.rv_video);
            mRefresh.setColorSchemeColors(getResources().getColor(R.color.colorAccent));
            mRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    ((VideoListPresenter) presenter).refreshVideos(getUserToken(), mVideoType);
                }
            });
            initRecyclerView();
            ((VideoListPresenter) presenter).refreshVideos(getUserToken(), mVideoType);
        } else {
            ToastUtils.showShortToast(getString(R.string.intent_data_transfer_error));
        }
    }
}
