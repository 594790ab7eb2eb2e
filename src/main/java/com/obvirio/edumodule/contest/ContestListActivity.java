/*
 * Shows contests as a paged two-column grid. onCreate builds the list and asks the presenter for
 * the first page using the user token and area id. The presenter answers through showContests,
 * appendContests, showLoadError and showLoadMoreError. Paging continues only while the server says
 * more pages exist and the last batch held at least 10 items. After a failed first load, the empty
 * view's text becomes a tap-to-retry control. Pulling to refresh only hides its spinner after 200
 * ms and does not reload data.
 */
package com.obvirio.edumodule.contest;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.obvirio.common.base.contract.BasePresenter;
import com.obvirio.common.base.presenter.BasePresenterImpl;
import com.obvirio.common.base.view.ReloginActivity;
import com.obvirio.common.util.UserPrefs;
import com.obvirio.edumodule.R;
import com.obvirio.edumodule.act.ActOrContestDetailActivity;
import com.obvirio.edumodule.adapter.ContestAdapter;
import com.obvirio.edumodule.contest.presenter.ContestListPresenter;
import com.obvirio.edumodule.entity.ContestEntity;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

/**
 * 比赛列表页
 */
public class ContestListActivity extends ReloginActivity {
    private ContestAdapter contestAdapter;
    /**
     * Shows either the "no data" message or the retry prompt; it is clickable only after
     * showLoadError.
     */
    private TextView emptyDescView;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    private void initToolbar() {
        Toolbar toolbar = ((Toolbar) findViewById(R.id.tool_bar));
        TextView title = ((TextView) findViewById(R.id.tv_toolbar_title));
        title.setText(R.string.edu_present_contest);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public BasePresenterImpl getPresenter() {
        return createPresenter();
    }

    /**
     * Example: 10 items with isLastPage false turns load-more on, while 7 items turns it off even
     * if the server reports more pages.
     */
    public void showContests(List<ContestEntity> entities, boolean isLastPage) {
        // Turning retry off here stops a tap on the "no data" message from reloading the first
        // page.
        emptyDescView.setClickable(false);
        if (entities.isEmpty()) {
            emptyDescView.setText(getString(R.string.edu_no_data));
        }
        contestAdapter.setNewData(entities);
        if (!isLastPage && entities.size() >= 10) {
            contestAdapter.setEnableLoadMore(true);
        } else {
            contestAdapter.setEnableLoadMore(false);
        }
    }

    /**
     * loadMoreComplete lets the adapter request another page when the user scrolls to the end;
     * loadMoreEnd stops further requests for this list.
     */
    public void appendContests(List<ContestEntity> entities, boolean isLastPage) {
        contestAdapter.addData(entities);
        if (!isLastPage && entities.size() >= 10) {
            contestAdapter.loadMoreComplete();
        } else {
            contestAdapter.loadMoreEnd();
        }
    }

    @Override
    public void hideLoading() {
        super.hideLoading();
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void showLoading() {
        if (!refreshLayout.isRefreshing()) {
            super.showLoading();
        }
    }

    public ContestListPresenter createPresenter() {
        return new ContestListPresenter();
    }

    public void initList() {
        contestAdapter = new ContestAdapter(null);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        // Inflated against the RecyclerView for layout params but not attached; the adapter places
        // it when the data is empty.
        View emptyView = LayoutInflater.from(this).inflate(R.layout.empty_view, recyclerView, false);
        emptyDescView = ((TextView) emptyView.findViewById(R.id.tv_empty_view_desc));
        emptyDescView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ContestListPresenter) presenter).loadFirstPage(getUserToken(), UserPrefs.getAreaId());
            }
        });
        contestAdapter.setEmptyView(emptyView);
        recyclerView.setAdapter(contestAdapter);

        recyclerView.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position indexes the adapter's current data, so it matches what was tapped
                // after appends too.
                ActOrContestDetailActivity.start(contestAdapter.getData().get(position).id, 2);
            }
        });

        // The presenter keeps its own page counter, so this callback only supplies the token and
        // area id.
        contestAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                ((ContestListPresenter) presenter).loadNextPage(getUserToken(), UserPrefs.getAreaId());
            }
        }, recyclerView);

    }

    public void showLoadError() {
        // Makes the empty view tappable so the user can retry the first page.
        emptyDescView.setClickable(true);
        emptyDescView.setText(getString(R.string.edu_load_failed_pls_try_again));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contest_list);
        initToolbar();
        refreshLayout = ((SwipeRefreshLayout) findViewById(R.id.refresh_contest));
        recyclerView = ((RecyclerView) findViewById(R.id.rv_contest));
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorAccent));
        // The refresh gesture does not call the presenter; it only schedules the spinner to hide
        // after 200 ms.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(false);
                    }
                }, 200);
            }
        });
        // initList must run before loadFirstPage, because the presenter's callbacks use
        // contestAdapter and emptyDescView.
        initList();
        ((ContestListPresenter) presenter).loadFirstPage(getUserToken(), UserPrefs.getAreaId());
    }

    public void showLoadMoreError() {
        // Puts the adapter's footer in its failed state, from which the user can trigger the
        // next-page request again.
        contestAdapter.loadMoreFail();
    }
}
