/*
 * Shows the paged list of system messages, with pull-to-refresh and load-more on scroll.
 * SysMessagePresenter keeps the page counter: loadSysMessages asks it to start again from the
 * first page, and the adapter's load-more callback asks for the next page. Results come back
 * through showSysMessages for a fresh first page and appendSysMessages for later pages. A page
 * with fewer than 10 entries, or one flagged as last, turns further loading off. After a failed
 * refresh the empty text becomes a tap-to-retry control.
 */
package com.obvirio.usermodule.msg;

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
import com.obvirio.common.widget.recyclerview.DividerItemDecoration;
import com.obvirio.usermodule.R;
import com.obvirio.usermodule.adapter.SysMessageAdapter;
import com.obvirio.usermodule.entity.SysMessageEntity;
import com.obvirio.usermodule.msg.presenter.SysMessagePresenter;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

/**
 * MVP：系统信息页面
 */
public class SysMessageActivity extends ReloginActivity {

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    private SysMessageAdapter adapter;

    private TextView emptyText;

    public static final void start() {
        ARouter.getInstance().build("/user/sysmessageactivity")
                .navigation()
        ;
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.tool_bar);
        ((TextView) findViewById(R.id.tv_toolbar_title)).setText(R.string.user_sys_msg);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Requires recyclerView to be found already, so onCreate calls this after findViewById.
     */
    private void initList() {
        adapter = new SysMessageAdapter(null);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(ScreenUtils.dpToPx(1.0F)));

        View emptyView = LayoutInflater.from(this).inflate(R.layout.empty_view, null);
        emptyText = emptyView.findViewById(R.id.tv_empty_view_desc);
        // Tapping the empty text retries a full refresh, but only while it is clickable.
        emptyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadSysMessages();
            }
        });
        // setOnClickListener makes a view clickable, so it is switched off again here; only
        // showLoadFailed turns it on.
        emptyText.setClickable(false);
        adapter.setEmptyView(emptyView);


        recyclerView.setAdapter(adapter);
        // The adapter calls this when the list scrolls to its end while load-more is enabled; the
        // presenter supplies the page number.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
               ((SysMessagePresenter) presenter).loadMoreSysMessages(getUserToken());
            }
        }, recyclerView);
    }

    private void loadSysMessages() {
        ((SysMessagePresenter) presenter).refreshSysMessages(getUserToken());
    }

    @Override
    public BasePresenter getPresenter() {
        return newPresenter();
    }

    /**
     * Replaces the whole list with a first page. Example: 7 entries with isLastPage false still
     * disable load-more, since fewer than 10 means no further page; exactly 10 enable it.
     */
    public void showSysMessages(List<SysMessageEntity> sysMessageEntities,boolean isLastPage) {
        // A successful load ends retry mode, so tapping the empty text does nothing again.
        emptyText.setClickable(false);
        if (sysMessageEntities.isEmpty()) {
            emptyText.setText(R.string.user_no_data);
        }
        adapter.setNewData(sysMessageEntities);
        if(isLastPage || sysMessageEntities.size()<10){
            adapter.setEnableLoadMore(false);
        }else{
            adapter.setEnableLoadMore(true);
        }
    }

    /**
     * Adds a later page to the end of the list and uses the same rule of last flag or under 10
     * entries. loadMoreEnd stops further requests; loadMoreComplete lets the next scroll to the
     * end ask for another page.
     */
    public void appendSysMessages(List<SysMessageEntity> sysMessageEntities,boolean isLastPage){
        adapter.addData(sysMessageEntities);
        if(isLastPage || sysMessageEntities.size()<10){
            adapter.loadMoreEnd();
        }else{
            adapter.loadMoreComplete();
        }
    }
    @Override
    public void hideLoading() {
        super.hideLoading();
        // Stops the swipe spinner, since a pull-to-refresh load also ends here.
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void showLoading() {
        // Skips the base loading indicator while the swipe spinner already shows progress.
        if (!refreshLayout.isRefreshing()) {
            super.showLoading();
        }
    }

    public SysMessagePresenter newPresenter() {
        return new SysMessagePresenter();
    }

    /**
     * Makes the empty text a retry control with a failure message; it is visible only while the
     * list is empty.
     */
    public void showLoadFailed() {
        emptyText.setClickable(true);
        emptyText.setText(R.string.user_load_failed_try_again);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sys_message);

        initToolbar();

        refreshLayout = findViewById(R.id.refresh_sys_message);
        recyclerView = findViewById(R.id.rv_sys_message);

        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorAccent));
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadSysMessages();
            }
        });

        initList();

        // Loads the first page once on creation; later reloads come from the swipe, the retry text
        // or load-more.
        loadSysMessages();
    }

    /**
     * The presenter leaves its page counter unchanged on failure, so a retry from the footer asks
     * for the same page again.
     */
    public void showLoadMoreFailed(){
        adapter.loadMoreFail();
    }
}
