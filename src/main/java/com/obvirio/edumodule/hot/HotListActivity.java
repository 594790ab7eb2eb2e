/*
 * Lists hot news items for the user's area, with pull-to-refresh and paged loading through
 * HotListPresenter. onCreate, swipe refresh and taps on the empty view call loadHotList for the
 * first page, and the adapter's load-more listener asks for further pages. The presenter reports
 * back through showHotList, appendHotList, showLoadError and showLoadMoreFail. showLoading and
 * hideLoading keep the base loading view and the swipe spinner from both showing. Tapping an item
 * opens HotDetailActivity with that item's id.
 */
package com.obvirio.edumodule.hot;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.obvirio.common.base.contract.BasePresenter;
import com.obvirio.common.base.view.ReloginActivity;
import com.obvirio.common.util.UserPrefs;
import com.obvirio.edumodule.R;
import com.obvirio.edumodule.adapter.HotAdapter;
import com.obvirio.edumodule.entity.HotEntity;
import com.obvirio.edumodule.hot.presenter.HotListPresenter;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

public class HotListActivity extends ReloginActivity {

    private HotAdapter adapter;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private TextView emptyTextView;

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        TextView tvTitle = (TextView) findViewById(R.id.tv_toolbar_title);
        tvTitle.setText(R.string.edu_edu_hot);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void initList() {
        adapter = new HotAdapter(null);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        View emptyView = LayoutInflater.from(this).inflate(R.layout.empty_view, recyclerView, false);
        emptyTextView = (TextView) emptyView.findViewById(R.id.tv_empty_view_desc);
        // Setting the listener makes the empty view clickable, so a tap reloads the first page.
        // showHotList turns that off and showLoadError turns it back on, which limits retries to
        // after a failed load.
        emptyTextView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                loadHotList();
            }
        });
        adapter.setEmptyView(emptyView);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The outer adapter field is named explicitly because the callback's own adapter
                // parameter shadows it.
                int hotId = HotListActivity.this.adapter.getData().get(position).id;
                HotDetailActivity.startHotDetail(hotId);
            }
        });
        // Further pages are requested with the current token and area id, so a changed area takes
        // effect on the next page.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                ((HotListPresenter) presenter).loadMorePage(getUserToken(), UserPrefs.getAreaId());
            }
        }, recyclerView);
    }

    private void loadHotList() {
        ((HotListPresenter) presenter).loadFirstPage(getUserToken(), UserPrefs.getAreaId());
    }

    public BasePresenter initPresenter() {
        return createPresenter();
    }

    public void showHotList(List<HotEntity> hotList, boolean isLastPage) {
        // A successful load disables retry-by-tap on the empty view.
        emptyTextView.setClickable(false);
        if (hotList.isEmpty()) {
            emptyTextView.setText(R.string.edu_no_data);
        }
        adapter.setNewData(hotList);
        // Load-more is enabled only when the presenter reports that more pages remain.
        if (isLastPage) adapter.setEnableLoadMore(false);
        else adapter.setEnableLoadMore(true);
    }

    public void appendHotList(List<HotEntity> hotList, boolean isLastPage) {
        adapter.addData(hotList);
        // loadMoreEnd marks the last page so no further load-more requests fire. loadMoreComplete
        // lets the next scroll to the bottom request another page.
        if (isLastPage) {
            adapter.loadMoreEnd();
        }
        else {
            adapter.loadMoreComplete();
        }
    }

    @Override
    public void hideLoading() {
        super.hideLoading();
        // Also stops the swipe spinner, since a pull-to-refresh may have started the request.
        if (refreshLayout.isRefreshing()) refreshLayout.setRefreshing(false);
    }

    @Override
    public void showLoading() {
        // During a swipe refresh the refresh spinner already shows progress, so the base loading
        // view is skipped.
        if (!refreshLayout.isRefreshing()) {
            super.showLoading();
        }
    }

    public HotListPresenter createPresenter() {
        return new HotListPresenter();
    }

    public void showLoadError() {
        // Makes the empty view tappable again so that the user can retry the first page.
        emptyTextView.setClickable(true);
        emptyTextView.setText(R.string.edu_load_failed_pls_try_again);
    }

    public void showLoadMoreFail() {
        // Lets the adapter show its load-more failure state.
        adapter.loadMoreFail();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hot_list);
        initToolbar();
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_hot_list);
        // Found before initList, which uses recyclerView.
        recyclerView = (RecyclerView) findViewById(R.id.rv_hot_list);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorAccent));
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadHotList();
            }
        });
        initList();
        // Loads the first page once the list and refresh layout are ready.
        loadHotList();
    }
}
