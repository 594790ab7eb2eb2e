/*
 * Shows one category's goods in a two-column grid that loads page by page and supports
 * pull-to-refresh. start routes here with the category id and name as extras, and onCreate reads
 * them back. When the id is present, onCreate sets up the refresh layout and the grid, then asks
 * the presenter from getPresenter for the first page. showGoods replaces the list with a first
 * page, showMoreGoods appends a later page, and showLoadError and showLoadMoreError handle
 * failures. The refresh gesture, the empty-view retry and the initial load all go through
 * loadGoods, so all three make the same loadGoodsList call.
 */
package com.obvirio.mallmodule.goods;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obvirio.common.base.contract.BasePresenter;
import com.obvirio.common.base.view.ReloginActivity;
import com.obvirio.common.util.ScreenUtils;
import com.obvirio.common.util.ToastUtils;
import com.obvirio.common.widget.recyclerview.DividerItemDecoration;
import com.obvirio.mallmodule.R;
import com.obvirio.mallmodule.adapter.GoodsAdapter;
import com.obvirio.mallmodule.entity.GoodsEntity;
import com.obvirio.mallmodule.goods.presenter.GoodsListPresenter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;

import java.util.List;

public class GoodsListActivity extends ReloginActivity {
    /**
     * The extra keys must match the ones onCreate reads, and a missing id falls back to -1 there.
     */
    public static final void start(int categoryId, String categoryName) {
        ARouter.getInstance().build("/mall/goodslistactivity").withInt("_category_id", categoryId).withString("_category_name", categoryName).navigation();
    }

    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private GoodsAdapter adapter;
    private TextView emptyDescView;

    /**
     * A page with fewer items than this is taken as the last one.
     */
    private final int pageSize = 20;
    private int categoryId;
    private String categoryName;

    private void initToolbar() {
        // Falls back to the generic goods-list title when no category name was passed.
        String title =
                TextUtils.isEmpty(categoryName) ?
                        getString(R.string.mall_goods_list) :
                        categoryName;
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        ((TextView) findViewById(R.id.tv_toolbar_title)).setText(title);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void initRecyclerView() {
        // Starts with no data, and showGoods fills the adapter later.
        adapter = new GoodsAdapter(null);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.addItemDecoration(new DividerItemDecoration(ScreenUtils.dpToPx(1f)));
        // Inflated without a parent because the adapter, not the layout, hosts the empty view.
        View emptyView = LayoutInflater.from(this).inflate(R.layout.empty_view, null);
        emptyDescView = (TextView) emptyView.findViewById(R.id.tv_empty_view_desc);

        // tapping the empty view retries the load
        emptyDescView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadGoods();
            }
        });
        adapter.setEmptyView(emptyView);

        recyclerView.setAdapter(adapter);

        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The listener's own adapter parameter shadows the field, so the outer field is
                // named explicitly, and position indexes the adapter's current data.
                GoodsEntity entity = (GoodsEntity) GoodsListActivity.this.adapter.getData().get(position);
                GoodsDetailActivity.start(entity.id);
            }
        });

        // Passing recyclerView lets the adapter fire this when the grid scrolls to its end, and
        // each request asks the presenter for more goods of the same category.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                ((GoodsListPresenter) presenter).loadMoreGoods(getUserToken(), categoryId);
            }
        }, recyclerView);
    }

    private void loadGoods() {
        ((GoodsListPresenter) presenter).loadGoodsList(getUserToken(), categoryId);
    }

    /**
     * Returns a new presenter on every call and hands construction to newPresenter.
     */
    @Override
    public GoodsListPresenter getPresenter() {
        return newPresenter();
    }

    public void showGoods(List<GoodsEntity> goodses) {
        // After a successful load the empty view stops acting as a retry button, so tapping a "no
        // data" message does not reload; showLoadError makes it clickable again.
        emptyDescView.setClickable(false);
        if (goodses.isEmpty())
            emptyDescView.setText(R.string.mall_no_data);
        adapter.setNewData(goodses);
        // Example: a first page of 20 items enables loading more, while 13 items means everything
        // is shown and load more is turned off.
        if (goodses.size() < pageSize)
            adapter.setEnableLoadMore(false);
        else
            adapter.setEnableLoadMore(true);
    }

    public void showMoreGoods(List<GoodsEntity> goodses) {
        adapter.addData(goodses);
        // Example: 20 more items leave load more open for another request, and 7 items mark the
        // end. If the total is an exact multiple of 20, the final request returns an empty page,
        // which also ends paging.
        if (goodses.size() < pageSize)
            adapter.loadMoreEnd();
        else
            adapter.loadMoreComplete();
    }

    @Override
    public void hideLoading() {
        super.hideLoading();
        // Stops the pull-to-refresh spinner as well as the base indicator, since either one may
        // have been started.
        if (swipeRefreshLayout.isRefreshing())
            swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void showLoading() {
        // During a pull-to-refresh the spinner already shows progress, so the base indicator is
        // not drawn on top of it.
        if (!swipeRefreshLayout.isRefreshing())
            super.showLoading();
    }

    public GoodsListPresenter newPresenter() {
        return new GoodsListPresenter();
    }

    public void showLoadError() {
        // Turns the empty view into a retry button that shows the failure message.
        emptyDescView.setClickable(true);
        emptyDescView.setText(R.string.mall_load_data_failed);
    }

    public void showLoadMoreError() {
        // Puts the adapter's load-more footer into its failure state.
        adapter.loadMoreFail();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_list);
        // -1 marks a missing id. In that case only the toolbar is set up and a toast is shown, and
        // nothing is loaded.
        categoryId = getIntent().getIntExtra("_category_id", -1);
        categoryName = getIntent().getStringExtra("_category_name");

        initToolbar();
        if (categoryId == -1) {
            ToastUtils.showShortToast(getString(R.string.intent_data_transfer_error));
        } else {
            swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_goods);
            recyclerView = (RecyclerView) findViewById(R.id.rv_goods);

            swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorAccent));

            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    loadGoods();
                }
            });
            initRecyclerView();
            loadGoods();
        }
    }
}
