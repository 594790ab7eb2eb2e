/*
 * Lists the user's point records in a paged, pull-to-refresh list, under a header showing the
 * total passed in at launch. The presenter fills the first page through setRecords and later pages
 * through appendRecords, and reports a failed page through onLoadMoreFailed. Both pull-to-refresh
 * and onCreate request the first page, and the adapter's load-more callback requests the next one.
 * showLoading and hideLoading are overridden so the base loading indicator and the swipe spinner
 * are not shown together.
 */
package com.obvirio.usermodule.general;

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
import com.obvirio.usermodule.R;
import com.obvirio.usermodule.adapter.PointRecordAdapter;
import com.obvirio.usermodule.entity.PointRecordEntity;
import com.obvirio.usermodule.general.presenter.PointRecordPresenter;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;
import java.util.Locale;

public class MyPointRecordActivity extends ReloginActivity<PointRecordPresenter> implements PointRecordPresenter.PointRecordView {

    /**
     * The total is carried as the _total_point extra. onCreate treats a missing value, read as -1,
     * as an error.
     */
    public static final void launchMyPointRecord(int totalPoint) {
        ARouter.getInstance().build("/user/mypointrecordactivity")
                .withInt( "_total_point", totalPoint)
                .navigation();
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.tool_bar);
        TextView title = findViewById(R.id.tv_toolbar_title);
        title.setText(R.string.user_my_point);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private PointRecordAdapter adapter;
    private TextView emptyDesc;

    private void initAdapter() {
        adapter = new PointRecordAdapter(null);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The empty view is inflated without attaching it, because the adapter owns and places it.
        View emptyView = LayoutInflater.from(this).inflate(R.layout.empty_view, recyclerView, false);
        emptyDesc = emptyView.findViewById(R.id.tv_empty_view_desc);
        // Adds a divider one dp thick, converted to pixels.
        recyclerView.addItemDecoration(new DividerItemDecoration(ScreenUtils.dpToPx(1.0F)));
        recyclerView.setAdapter(adapter);
        adapter.setEmptyView(emptyView);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Each scroll to the end asks the presenter for the following page, with the same
                // token and -1 argument used for the first page.
                presenter.loadNextPage(getUserToken(), -1);
            }
        }, recyclerView);
    }

    @Override
    public BasePresenter getPresenter() {
        return createPresenter();
    }

    public void setRecords(List<PointRecordEntity> recordEntities, boolean hasNext) {
        // emptyDesc is set before the new data, so an empty or null list shows the no-record text
        // in the adapter's empty view.
        if (recordEntities == null || recordEntities.isEmpty()) {
            emptyDesc.setText(R.string.user_no_record_data);
        }
        // Replaces all rows. Load-more is then enabled only when hasNext is false and the page
        // holds 10 or more records. For example, 10 records with hasNext false enable it, while 7
        // records, or any hasNext true, turn it off.
        adapter.setNewData(recordEntities);

        // only a full page of 10 records may have a following page
        if (!hasNext && recordEntities != null && recordEntities.size() >= 10) {
            adapter.setEnableLoadMore(true);
        } else {
            adapter.setEnableLoadMore(false);
        }
    }

    public void appendRecords(List<PointRecordEntity> recordEntities, boolean hasNext) {
        adapter.addData(recordEntities);

        // The list must not be null, since its size is read. A page with hasNext true or fewer
        // than 10 records ends loading; for example, 6 records do. A page of 10 with hasNext false
        // leaves more loading possible.
        if (hasNext || recordEntities.size() < 10) {
            adapter.loadMoreEnd();
        } else {
            adapter.loadMoreComplete();
        }
    }

    @Override
    public void hideLoading() {
        super.hideLoading();
        // The spinner is stopped only when a pull-to-refresh started it, so whichever indicator
        // was shown gets cleared.
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void showLoading() {
        // During a pull-to-refresh the swipe spinner already shows progress, so the base indicator
        // is skipped.
        if (!refreshLayout.isRefreshing()) {
            super.showLoading();
        }
    }

    public PointRecordPresenter createPresenter() {
        return new PointRecordPresenter();
    }

    public void onLoadMoreFailed() {
        // Lets the adapter show its failed state for the page that could not load.
        adapter.loadMoreFail();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_point_record);
        initToolbar();

        int totalPoint = getIntent().getIntExtra("_total_point", -1);
        // -1 is the default for a missing extra. Setup stops here, so no list is built and nothing
        // is loaded.
        if (totalPoint == -1) {
            ToastUtils.showShortToast(getString(R.string.intent_data_transfer_error));
            return;
        }

        TextView totalPointView = findViewById(R.id.tv_my_point_record_total);
        // For example, a total of 120 shows 奖学金 with 120 on the next line, formatted with the
        // default locale.
        totalPointView.setText(String.format(Locale.getDefault(), "奖学金\n%d", totalPoint));

        refreshLayout = findViewById(R.id.refresh_point_record);
        recyclerView = findViewById(R.id.rv_point_record);

        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorAccent));
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull refreshes by reloading the first page, which setRecords then replaces in
                // full.
                presenter.loadFirstPage(getUserToken(), -1);
            }
        });

        // The adapter must exist before the first load, since setRecords writes to it and to
        // emptyDesc.
        initAdapter();
        presenter.loadFirstPage(getUserToken(), -1);
    }
}
