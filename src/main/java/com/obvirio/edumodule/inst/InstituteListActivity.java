/*
 * Shows institutes as a three-column grid with pull-to-refresh, paging and an empty view that can
 * retry. onCreate, pull-to-refresh and a tap on the empty text each call loadInstitutes for the
 * first page, and the adapter's load-more trigger calls loadMoreInstitutes. The presenter answers
 * through showList, appendList, showLoadError or showLoadMoreError. All requests pass the user
 * token, the stored area id and -1.
 */
package com.obvirio.edumodule.inst;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.obvirio.common.base.contract.BasePresenter;
import com.obvirio.common.base.view.ReloginActivity;
import com.obvirio.common.util.UserPrefs;
import com.obvirio.edumodule.R;
import com.obvirio.edumodule.adapter.InstituteAdapter;
import com.obvirio.edumodule.entity.InstituteEntity;
import com.obvirio.edumodule.inst.presenter.InstituteListPresenter;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

public class InstituteListActivity extends ReloginActivity {
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private InstituteAdapter adapter;
    private TextView emptyText;

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        ((TextView) findViewById(R.id.tv_toolbar_title)).setText(R.string.edu_hot_institute);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public BasePresenter createPresenter() {
        return newPresenter();
    }

    public InstituteListPresenter newPresenter() {
        return new InstituteListPresenter();
    }

    public void showList(List<InstituteEntity> list, boolean lastPage) {
        // The empty text is tappable only after showLoadError; a new result turns that retry off
        // again.
        emptyText.setClickable(false);

        if (list.isEmpty()) {
            emptyText.setText(getString(R.string.edu_no_data));
        }

        adapter.setNewData(list);
        // Load more stays on only when lastPage is false and the page held at least 18 items. A
        // page of 17 turns it off even when lastPage is false.
        if (!lastPage && list.size() >= 18) {
            adapter.setEnableLoadMore(true);
        } else {
            adapter.setEnableLoadMore(false);
        }
    }

    public void appendList(List<InstituteEntity> list, boolean lastPage) {
        adapter.addData(list);

        // Same rule as showList: loadMoreComplete keeps paging on, and loadMoreEnd stops it.
        if (!lastPage && list.size() >= 18) {
            adapter.loadMoreComplete();
        } else {
            adapter.loadMoreEnd();
        }
    }

    @Override
    public void hideLoading() {
        super.hideLoading();
        // Clears the swipe spinner once a refresh-triggered load finishes.
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void showLoading() {
        // While a swipe refresh is running, the base loading indicator is skipped and only the
        // spinner shows.
        if (!refreshLayout.isRefreshing()) {
            super.showLoading();
        }
    }

    public void initRecycler() {
        // Starts with no data, so the empty view set below shows until showList delivers items.
        adapter = new InstituteAdapter(null);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        View emptyView = LayoutInflater.from(this).inflate(R.layout.empty_view, recyclerView, false);
        emptyText = (TextView) emptyView.findViewById(R.id.tv_empty_view_desc);
        emptyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((InstituteListPresenter) presenter).loadInstitutes(getUserToken(), UserPrefs.getAreaId(), -1);
            }
        });
        adapter.setEmptyView(emptyView);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Reads the id from the activity's adapter field at the tapped position and opens
                // that institute's detail screen.
                InstituteActivity.open(InstituteListActivity.this.adapter.getData().get(position).id);
            }
        });
        // Requests the next page through the presenter; it only fires while showList or appendList
        // has left load more enabled.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                ((InstituteListPresenter) presenter).loadMoreInstitutes(getUserToken(), UserPrefs.getAreaId(), -1);
            }
        }, recyclerView);
    }

    public void showLoadError() {
        emptyText.setClickable(true);
        emptyText.setText(getString(R.string.edu_load_failed_pls_try_again));
    }

    public void showLoadMoreError() {
        // Lets the adapter show its load-more failure state after a failed next-page request.
        adapter.loadMoreFail();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_institute_list);
        initToolbar();

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_inst);
        recyclerView = (RecyclerView) findViewById(R.id.rv_inst);

        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorAccent));
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                ((InstituteListPresenter) presenter).loadInstitutes(getUserToken(), UserPrefs.getAreaId(), -1);
            }
        });

        initRecycler();

        ((InstituteListPresenter) presenter).loadInstitutes(getUserToken(), UserPrefs.getAreaId(), -1);
    }
}
