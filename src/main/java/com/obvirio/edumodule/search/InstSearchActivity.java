/*
 * Institute search screen. A keyword from the SearchBar or from launch is sent to
 * InstSearchPresenter with the area id and a page size of 18, and the results fill a three-column
 * InstituteAdapter grid. requestSearch fetches the first page and the adapter's load-more callback
 * fetches later ones. The empty view shows a no-data hint or a tappable load-failure message that
 * retries. Tapping an institute opens its InstituteActivity page.
 */
package com.obvirio.edumodule.search;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.obvirio.common.base.contract.BasePresenter;
import com.obvirio.common.base.view.ReloginActivity;
import com.obvirio.common.util.UserPrefs;
import com.obvirio.common.widget.search.SearchBar;
import com.obvirio.edumodule.R;
import com.obvirio.edumodule.adapter.InstituteAdapter;
import com.obvirio.edumodule.entity.InstituteEntity;
import com.obvirio.edumodule.inst.InstituteActivity;
import com.obvirio.edumodule.search.presenter.InstSearchPresenter;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

@Route(path = "/edu/instsearchactivity")
public class InstSearchActivity extends ReloginActivity<InstSearchPresenter> {

    /** keyword 请求参数 */
    private String keyword;
    /**
     * Empty-view label; clickable only in the load-failed state.
     */
    private TextView emptyText;
    private InstituteAdapter adapter;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;

    /**
     * onCreate reads the "_key" extra back and searches for it at once.
     */
    public static final void launch(String keyword) {
        ARouter.getInstance().build("/edu/instsearchactivity")
                .withString("_key", keyword)
                .navigation();
    }

    private void requestSearch() {
        // Passes 18 explicitly, the same number showFirstPage and appendPage compare page sizes
        // against, so the values need to change together.
        presenter.loadFirstPage(getUserToken(), UserPrefs.getAreaId(), keyword, 18);
    }

    @Override
    public InstSearchPresenter getPresenter() {
        return createPresenter();
    }

    public void showFirstPage(List<InstituteEntity> entities, boolean isLast) {
        // Drops the retry tap set by showLoadError.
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

    public void appendPage(List<InstituteEntity> entities, boolean isLast) {
        adapter.addData(entities);
        // A short or last page calls loadMoreEnd; a full page calls loadMoreComplete so scrolling
        // can request the next one.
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
            // Ends a spinner started by pull-to-refresh.
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void showLoading() {
        // Avoids showing the base indicator on top of the refresh spinner.
        if (!refreshLayout.isRefreshing()) {
            super.showLoading();
        }
    }

    public InstSearchPresenter createPresenter() {
        return new InstSearchPresenter();
    }

    public void setupRecyclerView() {
        adapter = new InstituteAdapter(null);
        // Three items per row.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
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
                // Opens the institute page for the id stored at the tapped position of this
                // screen's adapter.
                InstituteActivity.open(InstSearchActivity.this.adapter.getData().get(position).id);
            }
        });
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Sends the same 18 and current keyword as the first page, with the area id read
                // again.
                presenter.loadNextPage(getUserToken(), UserPrefs.getAreaId(), keyword, 18);
            }
        }, recyclerView);
    }


    public void showLoadError() {
        // Lets a tap on the empty view call requestSearch again.
        emptyText.setClickable(true);
        emptyText.setText(getString(R.string.edu_load_failed_pls_try_again));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inst_search);

        String defaultkw = getIntent().getStringExtra("_key");
        SearchBar searchBar = findViewById(R.id.search_bar_inst);
        refreshLayout = findViewById(R.id.refresh_inst_search);
        recyclerView = findViewById(R.id.rv_inst_search);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorAccent));
        searchBar.setSearchType(getString(R.string.edu_inst));
        searchBar.setOnSearchListener(new SearchBar.OnSearchListener() {
            @Override
            public void onSearch(String key, String type) {
                if (!TextUtils.isEmpty(key)) {
                    // Empty input and a repeat of the current keyword do not trigger a request.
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
        // Must precede the initial search so the presenter's callbacks find adapter and emptyText
        // set.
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
