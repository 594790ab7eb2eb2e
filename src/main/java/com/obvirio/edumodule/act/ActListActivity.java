/*
 * Shows a paged list of activities in a pull-to-refresh RecyclerView and opens a detail screen
 * when a row is tapped. onCreate wires the toolbar, the refresh layout and the list, then asks the
 * presenter for the first page using the user token and area id. Pulling to refresh, tapping the
 * empty view after a failure and scrolling to the end each send a request to the presenter.
 * Results come back through the public show, append and failure methods, which nothing in this
 * file calls. The adapter's load-more state is then set from the page size and the end flag.
 */
package com.obvirio.edumodule.act;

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
import com.obvirio.common.widget.recyclerview.DividerItemDecoration;
import com.obvirio.common.util.ScreenUtils;
import com.obvirio.edumodule.R;
import com.obvirio.edumodule.act.presenter.ActListPresenter;
import com.obvirio.edumodule.adapter.ActAdapter;
import com.obvirio.edumodule.entity.ActEntity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;

import java.util.List;

public class ActListActivity extends ReloginActivity<ActListPresenter> {

    /**
     * Created in initRecyclerView; the display and failure methods assume that has already run.
     */
    private ActAdapter adapter;
    private TextView emptyDescView;
    private RecyclerView recyclerView;

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.tool_bar);
        ((TextView) findViewById(R.id.tv_toolbar_title)).setText(R.string.edu_hot_act);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void initRecyclerView() {
        // Starts with no data; rows arrive only through showFirstPage and appendPage.
        adapter = new ActAdapter(null);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(ScreenUtils.dpToPx(1));
        recyclerView.addItemDecoration(dividerItemDecoration);

        View emptyView = LayoutInflater.from(this).inflate(R.layout.empty_view, recyclerView, false);
        emptyDescView = emptyView.findViewById(R.id.tv_empty_view_desc);

        // Tapping the empty view retries the first page, but only while it is clickable.
        // showLoadFailed turns that on and showFirstPage turns it off.
        emptyDescView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.refreshActivities(getUserToken(), UserPrefs.getAreaId());
            }
        });

        adapter.setEmptyView(emptyView);

        recyclerView.setAdapter(adapter);
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Reads the activity's adapter field, because the callback parameter with the same
                // name shadows it.
                ActEntity actEntity = ActListActivity.this.adapter.getData().get(position);
                ActOrContestDetailActivity.start(actEntity.id, 1);
            }
        });

        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                presenter.loadMoreActivities(getUserToken(), UserPrefs.getAreaId());
            }
        }, recyclerView);
    }

    @Override
    public ActListPresenter getPresenter() {
        // Builds a fresh presenter instance on each call.
        return newPresenter();
    }

    public void showFirstPage(List<ActEntity> data, boolean isLoadEnd) {
        // A page arrived, so the empty view stops acting as a retry button; an empty list also
        // switches its text to the no-data message.
        emptyDescView.setClickable(false);
        if (data.isEmpty()) {
            emptyDescView.setText(getString(R.string.edu_no_data));
        }
        adapter.setNewData(data);

        // A page shorter than 10 items counts as the last one: 7 rows disable load-more even when
        // isLoadEnd is false, while 10 rows with isLoadEnd false keep it on.
        if (isLoadEnd || data.size() < 10) {
            adapter.setEnableLoadMore(false);
        } else {
            adapter.setEnableLoadMore(true);
        }
    }

    public void appendPage(List<ActEntity> data, boolean isLoadEnd) {
        adapter.addData(data);

        // Same rule as the first page: loadMoreEnd stops further requests, while loadMoreComplete
        // lets the next scroll to the end ask for another page.
        if (isLoadEnd || data.size() < 10) {
            adapter.loadMoreEnd();
        } else {
            adapter.loadMoreComplete();
        }
    }

    public ActListPresenter newPresenter() {
        return new ActListPresenter();
    }

    public void showLoadFailed() {
        emptyDescView.setClickable(true);
        emptyDescView.setText(getString(R.string.edu_load_failed_pls_try_again));
    }

    public void showLoadMoreFailed() {
        adapter.loadMoreFail();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_act_list);
        initToolbar();

        final SwipeRefreshLayout swipeRefreshLayout = findViewById(R.id.refresh_act_list);
        // Assigned before the refresh listener can fire and before initRecyclerView runs, since
        // both use this field.
        recyclerView = findViewById(R.id.rv_act_list);

        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorAccent));
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull reloads the first page and hides the spinner after 500 ms.
                presenter.refreshActivities(getUserToken(), UserPrefs.getAreaId());
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }, 500);
            }
        });

        // The adapter and empty view must exist before the first request, because its result is
        // shown through them.
        initRecyclerView();
        presenter.refreshActivities(getUserToken(), UserPrefs.getAreaId());
    }
}
