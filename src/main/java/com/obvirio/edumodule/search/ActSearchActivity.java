/*
 * Activity search screen: a keyword typed into the SearchBar produces a paged list backed by
 * ActAdapter and ActSearchPresenter. A search, a pull-to-refresh or a tap on the empty view calls
 * requestSearch, which asks the presenter for the first page. The presenter answers through
 * showFirstPage, appendPage, showLoadError or showLoadMoreFail. The adapter's load-more callback
 * asks for later pages with the same keyword. A keyword passed through launch starts a search as
 * soon as the screen is built.
 */
package com.obvirio.edumodule.search;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.obvirio.common.base.contract.BasePresenter;
import com.obvirio.common.base.view.ReloginActivity;
import com.obvirio.common.util.ScreenUtils;
import com.obvirio.common.util.UserPrefs;
import com.obvirio.common.widget.recyclerview.DividerItemDecoration;
import com.obvirio.common.widget.search.SearchBar;
import com.obvirio.edumodule.R;
import com.obvirio.edumodule.act.ActOrContestDetailActivity;
import com.obvirio.edumodule.adapter.ActAdapter;
import com.obvirio.edumodule.entity.ActEntity;
import com.obvirio.edumodule.search.presenter.ActSearchPresenter;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

/**
 * 活动搜索页
 */
@Route(path = "/edu/actsearchactivity")
public class ActSearchActivity extends ReloginActivity<ActSearchPresenter> {

    /** keyword 请求参数 */
    private String keyword;
    /**
     * Text inside the adapter's empty view; whether it is clickable decides whether tapping it
     * retries the search.
     */
    private TextView emptyText;
    private ActAdapter adapter;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;

    /**
     * Opens this screen through the router; the keyword travels as the "_key" extra that onCreate
     * reads back.
     */
    public static final void launch(String keyword) {
        ARouter.getInstance().build("/edu/actsearchactivity")
                .withString("_key", keyword)
                .navigation();
    }

    private void requestSearch() {
        // Always asks for the first page. Favorite and area ids are read from UserPrefs at call
        // time, so a change there applies to the next search.
        presenter.loadFirstPage(getUserToken(), UserPrefs.getFavoId(), UserPrefs.getAreaId(), keyword);
    }

    @Override
    public ActSearchPresenter getPresenter() {
        return createPresenter();
    }

    public void showFirstPage(List<ActEntity> entities, boolean isLast) {
        // A successful first page turns off the retry tap that showLoadError enabled.
        emptyText.setClickable(false);
        if (entities.isEmpty()) {
            emptyText.setText(getString(R.string.edu_no_data_pls_try_again_after_changing_favo));
        }
        adapter.setNewData(entities);
        //搜索结果满一页并且不是最后一页，则可继续尝试加载下一页
        if (isLast || entities.size() < 18) {
            adapter.setEnableLoadMore(false);
        } else {
            adapter.setEnableLoadMore(true);
        }
    }

    public void appendPage(List<ActEntity> entities, boolean isLast) {
        adapter.addData(entities);
        // Same 18-item rule as the first page: a short or last page ends load-more, while a full
        // one lets the adapter ask again.
        if (isLast || entities.size() < 18) {
            adapter.loadMoreEnd();
        } else {
            adapter.loadMoreComplete();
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
        // While a pull-to-refresh is running its spinner already shows progress, so the base
        // loading indicator is skipped.
        if (!refreshLayout.isRefreshing()) {
            super.showLoading();
        }
    }

    public ActSearchPresenter createPresenter() {
        return new ActSearchPresenter();
    }

    public void setupRecyclerView() {
        adapter = new ActAdapter(null);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        DividerItemDecoration decoration = new DividerItemDecoration(ScreenUtils.dpToPx(1.0F));
        recyclerView.addItemDecoration(decoration);
        View emptyView = LayoutInflater.from(this).inflate(R.layout.empty_view, recyclerView, false);
        emptyText = emptyView.findViewById(R.id.tv_empty_view_desc);
        emptyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestSearch();
            }
        });
        adapter.setEmptyView(emptyView);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Looks the item up in this screen's adapter field rather than the callback
                // parameter, and opens its detail with 1 as the second argument; the contest
                // search passes 2 to the same method.
                ActOrContestDetailActivity.start(ActSearchActivity.this.adapter.getData().get(position).id, 1);
            }
        });
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The next page reuses the current keyword and the UserPrefs ids, which are read
                // again at this moment.
                presenter.loadNextPage(getUserToken(), UserPrefs.getFavoId(), UserPrefs.getAreaId(), keyword);
            }
        }, recyclerView);
    }


    public void showLoadError() {
        // Enables the retry tap, whose click listener set in setupRecyclerView calls
        // requestSearch.
        emptyText.setClickable(true);
        emptyText.setText(getString(R.string.edu_load_failed_pls_try_again));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_act_search);

        String defaultkw = getIntent().getStringExtra("_key");
        SearchBar searchBar = findViewById(R.id.search_bar_act);
        refreshLayout = findViewById(R.id.refresh_act_search);
        recyclerView = findViewById(R.id.rv_act_search);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorAccent));
        searchBar.setSearchType(getString(R.string.edu_act));
        searchBar.setOnSearchListener(new SearchBar.OnSearchListener() {
            @Override
            public void onSearch(String key, String type) {
                if (!TextUtils.isEmpty(key)) {
                    // An empty key, or the keyword already in use, triggers nothing;
                    // pull-to-refresh and the empty-view tap are the ways to rerun the same
                    // search.
                    if (!TextUtils.equals(key, keyword)) {
                        keyword = key;
                        requestSearch();

                    }
                }
            }
        });
        searchBar.setOnRightTipsClickListener(new SearchBar.OnRightTipsClickListener() {
            @Override
            public void onClicked(String key, String type) {
                finish();
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestSearch();
            }
        });
        // Must run before the initial requestSearch below, because the presenter's callbacks use
        // adapter and emptyText.
        setupRecyclerView();

        if (!TextUtils.isEmpty(defaultkw)) {
            searchBar.setText(defaultkw);
            keyword = defaultkw;
            searchBar.clearInputFocus();
            requestSearch();
        }
    }

    public void showLoadMoreFail() {
        adapter.loadMoreFail();
    }
}
