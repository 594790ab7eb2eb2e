/*
 * Searches goods by keyword and shows the matches in a two-column grid that loads page by page.
 * Nothing is requested when the screen opens. The search bar's callback stores the keyword and
 * calls the presenter's searchGoods, and showResults takes those results. Scrolling to the end
 * requests further pages, which go to showMoreResults. The first search, the empty-view retry and
 * load more all read the same stored keyword, so they all query the last term entered.
 */
package com.obvirio.mallmodule.goods;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obvirio.common.base.contract.BasePresenter;
import com.obvirio.common.base.view.ReloginActivity;
import com.obvirio.common.widget.search.SearchBar;
import com.obvirio.mallmodule.R;
import com.obvirio.mallmodule.adapter.GoodsAdapter;
import com.obvirio.mallmodule.entity.GoodsEntity;
import com.obvirio.mallmodule.goods.presenter.GoodsSearchPresenter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;

import java.util.List;

public class GoodsSearchActivity extends ReloginActivity {
    /**
     * Takes no extras, so the grid stays empty until a search is made.
     */
    public static final void start() {
        ARouter.getInstance().build("/mall/goodssearchactivity").navigation();
    }

    private RecyclerView recyclerView;
    private GoodsAdapter adapter;
    private TextView emptyDescView;
    /**
     * Null until the first search, and the condition passed with each search is not kept.
     */
    private String keyword;

    /**
     * Results shorter than this are taken as the final page.
     */
    private final int pageSize = 20;

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar_goods_search);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void initRecyclerView() {
        // Starts empty, and showResults replaces the data after each search.
        adapter = new GoodsAdapter(null);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        View emptyView = LayoutInflater.from(this).inflate(R.layout.empty_view, null);
        emptyDescView = (TextView) emptyView.findViewById(R.id.tv_empty_view_desc);

        // tapping the empty view retries the search
        emptyDescView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadSearchResults();
            }
        });
        adapter.setEmptyView(emptyView);

        recyclerView.setAdapter(adapter);

        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Names the outer adapter field because the listener parameter of the same name
                // shadows it.
                GoodsEntity entity = (GoodsEntity) GoodsSearchActivity.this.adapter.getData().get(position);
                GoodsDetailActivity.start(entity.id);
            }
        });

        // Each further page reuses the current keyword, so a new search in the bar changes what
        // load more fetches.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                ((GoodsSearchPresenter) presenter).loadMoreSearchResults(getUserToken(), keyword);
            }
        }, recyclerView);
    }

    private void loadSearchResults() {
        ((GoodsSearchPresenter) presenter).searchGoods(getUserToken(), keyword);
    }

    @Override
    public GoodsSearchPresenter getPresenter() {
        return newPresenter();
    }

    public void showResults(List<GoodsEntity> goodses) {
        // A successful search disables the retry tap, so tapping a "no data" message does not
        // repeat the search.
        emptyDescView.setClickable(false);
        if (goodses.isEmpty())
            emptyDescView.setText(R.string.mall_no_data);
        adapter.setNewData(goodses);
        // Example: 20 results keep load more on, and 9 results turn it off.
        if (goodses.size() < pageSize)
            adapter.setEnableLoadMore(false);
        else
            adapter.setEnableLoadMore(true);
    }

    public void showMoreResults(List<GoodsEntity> goods) {
        adapter.addData(goods);
        // Example: 20 more results allow another request, and 4 results end paging.
        if (goods.size() < pageSize)
            adapter.loadMoreEnd();
        else
            adapter.loadMoreComplete();
    }

    public GoodsSearchPresenter newPresenter() {
        return new GoodsSearchPresenter();
    }

    public void showLoadError() {
        // Makes the empty view a retry button that shows the failure message.
        emptyDescView.setClickable(true);
        emptyDescView.setText(R.string.mall_load_data_failed);
    }

    public void showLoadMoreError() {
        adapter.loadMoreFail();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_search);

        initToolbar();
        SearchBar searchBar = (SearchBar) findViewById(R.id.search_goods);
        recyclerView = (RecyclerView) findViewById(R.id.rv_goods_search);

        searchBar.setOnSearchListener(new SearchBar.OnSearchListener() {
            @Override
            public void onSearch(String keyword, String condition) {
                // Stored before the search starts because retry and load more read this field
                // rather than the callback argument.
                GoodsSearchActivity.this.keyword = keyword;
                loadSearchResults();
            }
        });
        initRecyclerView();
    }
}
