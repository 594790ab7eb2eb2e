/*
 * Displays the mall's category browser: a one-column list of top-level categories beside a
 * two-column grid of the subcategories of the selected one. MallCategoryPresenter loads the data
 * when the screen is created and on each pull-to-refresh, then hands a CategoryGroup to
 * showCategories, which keeps it in categoryData and fills both adapters. Tapping a parent swaps
 * the grid to that parent's sublist, looked up by the same index, and tapping a grid cell opens
 * the goods list for that category. Both adapters must be created in onCreate before the first
 * load, because showCategories reads and writes them directly.
 */
package com.obvirio.mallmodule.home;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.obvirio.common.base.contract.BasePresenter;
import com.obvirio.common.base.view.ReloginActivity;
import com.obvirio.common.util.ScreenUtils;
import com.obvirio.common.util.SystemUtils;
import com.obvirio.common.widget.recyclerview.DividerItemDecoration;
import com.obvirio.common.widget.search.FakeSearchView;
import com.obvirio.mallmodule.R;
import com.obvirio.mallmodule.adapter.CategoryAdapter;
import com.obvirio.mallmodule.entity.CategoryEntity;
import com.obvirio.mallmodule.entity.CategoryGroup;
import com.obvirio.mallmodule.goods.GoodsListActivity;
import com.obvirio.mallmodule.goods.GoodsSearchActivity;
import com.obvirio.mallmodule.home.presenter.MallCategoryPresenter;
import com.obvirio.mallmodule.order.MyMallOrderActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

public class MallCategoryActivity extends ReloginActivity {

    /**
     * Holds the last loaded group; its groupedCategories list is indexed in step with its
     * categories list, so parent row i selects groupedCategories.get(i). Null until the first
     * showCategories call.
     */
    private CategoryGroup categoryData; // 分类数据

    private RecyclerView parentRecyclerView; // 主分类列表
    private CategoryAdapter parentAdapter;

    private RecyclerView childRecyclerView;  // 子分类列表
    private CategoryAdapter childAdapter;
    private SwipeRefreshLayout refreshLayout; // 下拉刷新

    private void initToolbar() {
        ((Toolbar) findViewById(R.id.toolbar_mall_category)).setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * 初始化主分类列表
     */
    private void initParentList() {
        // Starts with no items until setParentCategories replaces the data; the selected position
        // this adapter keeps is what showCategories reuses after a reload.
        parentAdapter = new CategoryAdapter(R.layout.item_main_category, null, 1);
        parentRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        DividerItemDecoration divider = new DividerItemDecoration(ScreenUtils.dpToPx(1.0F));
        divider.setDividerColor(getResources().getColor(R.color.background));
        parentRecyclerView.addItemDecoration(divider);
        parentRecyclerView.setAdapter(parentAdapter);
        // Re-tapping the parent that is already selected does nothing; a new position first moves
        // the highlight, then loads the matching sublist if groupedCategories has an entry at that
        // index.
        parentRecyclerView.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (parentAdapter.getSelectedPosition() != position) {
                    parentAdapter.setSelectedPosition(position);
                    if (position < categoryData.groupedCategories.size()) {
                        List<CategoryEntity> subCategories = categoryData.groupedCategories.get(position);
                        setChildCategories(subCategories);
                    }
                }
            }
        });
    }

    /**
     * 初始化子分类列表
     */
    private void initChildList() {
        childAdapter = new CategoryAdapter(R.layout.item_sub_category, null, 2);
        // Subcategories are laid out two per row.
        childRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        childRecyclerView.setAdapter(childAdapter);
        childRecyclerView.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The adapter's data is the sublist last passed to setChildCategories, so the cast
                // recovers the tapped CategoryEntity, whose id and type go to the goods list
                // screen.
                CategoryEntity entity = (CategoryEntity) childAdapter.getData().get(position);
                GoodsListActivity.start(entity.id, entity.type);
            }
        });
    }

    /**
     * Builds a new presenter through createPresenter on every call.
     */
    @Override
    public MallCategoryPresenter getPresenter() {
        return createPresenter();
    }

    /**
     * 显示商城分类数据
     */
    public void showCategories(CategoryGroup categories) {
        // Stored so that later parent taps can look up their sublists from this data.
        categoryData = categories;
        // 所有主分类数据
        setParentCategories(categories.categories);
        // 没有主分类时，子分类列表同样置为该（空）列表
        if (categories.categories.isEmpty()) {
            setChildCategories(categories.categories);
        } else {
            int selectPos = parentAdapter.getSelectedPosition();
            // An old selection beyond the new data falls back to the first parent; for example,
            // with selection 4 and a reload returning 3 groups, selectPos becomes 0 and the first
            // group's sublist is shown.
            if (selectPos >= categories.groupedCategories.size()) selectPos = 0;
            // 选中主分类
            parentAdapter.setSelectedPosition(selectPos);
            // 显示相应子分类
            setChildCategories(categories.groupedCategories.get(selectPos));
        }
    }

    public void setParentCategories(List<CategoryEntity> categories) {
        parentAdapter.setNewData(categories);
    }

    /**
     * Replaces the grid's data, which also becomes the list the child tap handler indexes into.
     */
    public void setChildCategories(List<CategoryEntity> categories) {
        childAdapter.setNewData(categories);
    }

    /**
     * Always hides the base loading indicator and also stops the pull-to-refresh spinner if it is
     * running, so both kinds of load end the same way.
     */
    @Override
    public void hideLoading() {
        super.hideLoading();
        if (refreshLayout.isRefreshing())
            refreshLayout.setRefreshing(false);
    }

    /**
     * During a pull-to-refresh the spinner already shows progress, so the base loading indicator
     * is only shown for loads not started by a swipe.
     */
    @Override
    public void showLoading() {
        if (!refreshLayout.isRefreshing())
            super.showLoading();
    }

    public MallCategoryPresenter createPresenter() {
        return new MallCategoryPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mall_category);
        initToolbar();
        FakeSearchView searchView = (FakeSearchView) findViewById(R.id.fake_search_category);
        // These views must be found before initParentList and initChildList run, since both use
        // the RecyclerView fields.
        parentRecyclerView = (RecyclerView) findViewById(R.id.rv_mall_home_category);
        childRecyclerView = (RecyclerView) findViewById(R.id.rv_mall_sub_category);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_category);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorAccent));
        // A swipe repeats the same page 0 request as the first load; hideLoading then stops the
        // spinner.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                ((MallCategoryPresenter) presenter).loadCategories(0);
            }
        });
        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoodsSearchActivity.start();
            }
        });
        View personalCenterView = findViewById(R.id.tv_personal_center);
        // Only when running under the package "com.obvirio.mallmodule" is the search box resized to
        // 200x25 dp and the personal-center entry shown. In any other package that entry is
        // hidden.
        if (SystemUtils.getPackageName2().equals("com.obvirio.mallmodule")) {
            Toolbar.LayoutParams params = new Toolbar.LayoutParams(ScreenUtils.dpToPx(200.0F), ScreenUtils.dpToPx(25.0F));
            searchView.setLayoutParams(params);
            personalCenterView.setVisibility(View.VISIBLE);
            personalCenterView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyMallOrderActivity.startActivity();
                }
            });
        } else {
            personalCenterView.setVisibility(View.GONE);
        }
        // The adapters are created here, before loadCategories, because showCategories writes into
        // them when the result arrives.
        initParentList();
        initChildList();
        ((MallCategoryPresenter) presenter).loadCategories(0);
    }
}
