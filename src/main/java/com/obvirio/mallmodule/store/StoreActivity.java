/*
 * Shows one store's page: a banner, name, address and rating in a collapsing app bar, a two-column
 * goods grid, and a right-side drawer listing goods categories. onCreate reads the store id and
 * code from the intent, sets up the views and asks StoreGoodsPresenter for the store with its
 * goods. showStore then fills the header, grid and category list. Picking a category stores its id
 * in selectedCategoryId, closes the drawer and reloads goods for that store code and category.
 * showGoods and showLoadError update the grid, and a tapped empty view retries the load only after
 * an error.
 */
package com.obvirio.mallmodule.store;

import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.obvirio.common.base.contract.BasePresenter;
import com.obvirio.common.base.view.ReloginActivity;
import com.obvirio.common.util.ResUtils;
import com.obvirio.common.util.ScreenUtils;
import com.obvirio.common.util.StatusBarUtils;
import com.obvirio.common.util.ToastUtils;
import com.obvirio.common.widget.banner.BannerView;
import com.obvirio.common.widget.rattingbar.MaterialRatingBar;
import com.obvirio.common.widget.recyclerview.DividerItemDecoration;
import com.obvirio.mallmodule.R;
import com.obvirio.mallmodule.adapter.GoodsAdapter;
import com.obvirio.mallmodule.adapter.ImageBannerAdapter;
import com.obvirio.mallmodule.adapter.StoreFilterAdapter;
import com.obvirio.mallmodule.entity.GoodsEntity;
import com.obvirio.mallmodule.entity.StoreEntity;
import com.obvirio.mallmodule.entity.StoreGoodsCategoryEntity;
import com.obvirio.mallmodule.goods.GoodsDetailActivity;
import com.obvirio.mallmodule.store.presenter.StoreGoodsPresenter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@Route(path = "/mall/storeactivity")
public class StoreActivity extends ReloginActivity implements View.OnClickListener {
    /**
     * The title shows only once the app bar has nearly collapsed; see initAppBar.
     */
    private CollapsingToolbarLayout collapsingToolbar;
    private DrawerLayout drawerLayout;
    private AppBarLayout appBar;
    private BannerView bannerView;
    private RecyclerView goodsFilterList, goodsList;
    private TextView nameView, addressView, toDetailView, toFilterView, emptyDescView;
    /**
     * -1 means "all goods", matching the id of the entry that bindCategories inserts at the top of
     * the category list.
     */
    private int storeId, selectedCategoryId = -1;
    /**
     * A page shorter than this is taken as the last one, which turns off load-more in showGoods.
     */
    private int pageSize = 20;
    private MaterialRatingBar ratingBar;
    private StoreFilterAdapter categoryAdapter;
    private GoodsAdapter goodsAdapter;
    /**
     * Stays null until showStore runs; the filter button and the app-bar title check it so they do
     * nothing before the store has loaded.
     */
    private StoreEntity storeEntity;
    private String storeCode;

    public static final void launch(int storeId, String storeCode) {
        // The extra keys "_store_id" and "_store_code" must match those read in onCreate; without
        // a valid id and a non-empty code the page only shows a toast.
        ARouter.getInstance().build("/mall/storeactivity").withInt("_store_id", storeId).withString("_store_code", storeCode).navigation();
    }


    private void bindStore(StoreEntity storeEntity) {
        this.storeEntity = storeEntity;
        // The banner uses pic if it is non-empty, otherwise logo, otherwise "". Either value may
        // hold several comma-separated URLs, for example "a.jpg,b.jpg" gives two pages. An empty
        // string splits to [""], which gives one blank page.
        String img = "";
        if (!TextUtils.isEmpty(storeEntity.pic))
            img = storeEntity.pic;
        else if (!TextUtils.isEmpty(storeEntity.logo))
            img = storeEntity.logo;
        bindBanner(Arrays.asList(img.split(",")));
        nameView.setText(storeEntity.name);
        addressView.setText(storeEntity.address);
        // Scales the store rating down by half for the bar, for example 7 gives 3.5. Multiplying
        // by 1.0f first keeps the division in float, so the half step is not lost.
        ratingBar.setRating(1.0f * storeEntity.rating / 2);
        collapsingToolbar.setTitle(storeEntity.name);
    }

    /**
     * 绑定顶部轮播图
     */
    private void bindBanner(List<String> images) {
        if (images == null)
            images = new ArrayList<>();
        // Keeps at least one page so the banner always has something to show.
        if (images.size() == 0)
            images.add("");
        ImageBannerAdapter bannerAdapter = new ImageBannerAdapter(images);
        bannerView.setPageIndicator(R.drawable.mall_shape_line_indicator_gray, R.drawable.mall_shape_line_indicator_white)
                .setIndicatorAlign(BannerView.PageIndicatorAlign.CENTER_HORIZONTAL);
        // With a single page, looping and the page dots are turned off. With two or more, the
        // banner loops and moves to the next page every 3000 ms.
        if (images.size() == 1) {
            bannerView.setLoopEnable(false)
                    .setIndicatorVisible(false)
                    .setAdapter(bannerAdapter);
        } else {
            bannerView.setLoopEnable(true)
                    .setIndicatorVisible(true)
                    .setAdapter(bannerAdapter)
                    .startTurning(3000);
        }
    }

    private void bindCategories(List<StoreGoodsCategoryEntity> categories) {
        if (categories == null)
            categories = new ArrayList<>();
        // Adds a synthetic "all goods" entry with id -1 at index 0, so item positions in the
        // drawer list are one more than in the list from the server. The list passed in is changed
        // in place.
        StoreGoodsCategoryEntity category = new StoreGoodsCategoryEntity();
        category.id = -1;
        category.name = getString(R.string.mall_all_goods);
        categories.add(0, category);
        categoryAdapter.setNewData(categories);
    }

    private void initToolbar() {
        Toolbar toolBar = findViewById(R.id.toolbar_mall_store);
        toolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void initDrawer() {
        drawerLayout = findViewById(R.id.drawer_layout_store);
        LinearLayout filterLayout = findViewById(R.id.drawer_store_goods_filter);
        int statusHeight = ScreenUtils.getStatusBarHeight(this);
        int padding = ResUtils.getDimenPixelSize(R.dimen.page_padding_left_right);
        // The status bar is made transparent in onCreate, so the drawer content gets the
        // status-bar height as top padding to start below it.
        filterLayout.setPadding(padding, statusHeight, padding, 0);
        ImageView backView = findViewById(R.id.iv_store_shop_filter_back);
        goodsFilterList = findViewById(R.id.rv_store_goods_filter);
        backView.setOnClickListener(this);
        // The drawer starts locked closed, so a swipe cannot open it; only the filter button can.
        // The listener unlocks it while it is open so it can be swiped shut, and locks it again
        // once it closes.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(View drawerView) {
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });
        initCategoryList();

    }

    private void initCategoryList() {
        categoryAdapter = new StoreFilterAdapter(null);
        goodsFilterList.setLayoutManager(new LinearLayoutManager(this));
        goodsFilterList.addItemDecoration(new DividerItemDecoration(ScreenUtils.dpToPx(1.0f)));
        goodsFilterList.setAdapter(categoryAdapter);
        goodsFilterList.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes the adapter data, which includes the "all goods" entry at 0, so
                // tapping the first row sets selectedCategoryId back to -1.
                StoreGoodsCategoryEntity category = (StoreGoodsCategoryEntity) categoryAdapter.getData().get(position);
                selectedCategoryId = category.id;
                toggleDrawer();
                loadGoods();
            }
        });
    }

    /**
     * Uses Gravity.END because the filter drawer sits on the right edge; the null check covers
     * calls made when onCreate skipped setup.
     */
    private void toggleDrawer() {
        if (drawerLayout != null) {
            if (drawerLayout.isDrawerOpen(Gravity.END)) {
                drawerLayout.closeDrawer(Gravity.END);
            } else {
                drawerLayout.openDrawer(Gravity.END);
            }
        }
    }

    private void initAppBar() {
        toDetailView.setOnClickListener(this);
        toFilterView.setOnClickListener(this);
        final int offset = ScreenUtils.dpToPx(20.0f);
        appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (storeEntity != null) {
                    // The title appears only within 20dp of full collapse. For example, with a
                    // scroll range of 300px and 20dp = 60px, the title is shown once
                    // |verticalOffset| >= 240.
                    collapsingToolbar.setTitleEnabled(Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange() - offset);
                }
            }
        });
    }

    private void initGoodsList() {
        goodsAdapter = new GoodsAdapter(null);
        goodsList.setLayoutManager(new GridLayoutManager(this, 2));
        View emptyView = LayoutInflater.from(this).inflate(R.layout.empty_view, goodsList, false);
        emptyDescView = emptyView.findViewById(R.id.tv_empty_view_desc);
        emptyDescView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadGoods();
            }
        });
        // The empty view is not clickable at first; showLoadError makes it clickable so that a tap
        // retries loadGoods, and showGoods turns that off again.
        emptyDescView.setClickable(false);
        goodsList.addItemDecoration(new DividerItemDecoration(ScreenUtils.dpToPx(1.0f)));
        goodsList.setAdapter(goodsAdapter);
        goodsAdapter.setEmptyView(emptyView);
        goodsList.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                GoodsEntity entity = (GoodsEntity) goodsAdapter.getData().get(position);
                GoodsDetailActivity.start(entity.id);
            }
        });
    }

    //加载商品列表
    private void loadGoods() {
        ((StoreGoodsPresenter) presenter).loadGoodsPage(storeCode, selectedCategoryId);
    }

    @Override
    public StoreGoodsPresenter getPresenter() {
        // Returns a new StoreGoodsPresenter on each call; the casts of presenter in this class
        // rely on it having this type.
        return newPresenter();
    }

    public void showStore(StoreEntity storeEntity) {
        bindStore(storeEntity);
        // The goods that come with the store fill the grid before any category is chosen; the
        // categories then fill the drawer.
        showGoods(storeEntity.goods);
        bindCategories(storeEntity.gtype);
    }

    public void showGoods(List<GoodsEntity> goods) {
        emptyDescView.setClickable(false);
        if (goods.isEmpty())
            emptyDescView.setText(R.string.mall_no_data);
        goodsAdapter.setNewData(goods);
        // For example, 12 goods with a page size of 20 is taken as the last page, so load-more is
        // turned off; exactly 20 keeps it on.
        if (goods.size() < pageSize)
            goodsAdapter.setEnableLoadMore(false);
        else
            goodsAdapter.setEnableLoadMore(true);
    }

    public StoreGoodsPresenter newPresenter() {
        return new StoreGoodsPresenter();
    }


    public void showLoadError() {
        // Nothing in this class calls this method.
        emptyDescView.setClickable(true);
        emptyDescView.setText(R.string.mall_load_data_failed);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_store_to_detail) {
            StoreDetailActivity.launch(storeId);
        } else if (id == R.id.tv_store_to_filter) {
            // The filter drawer opens only after the store, and so its category list, has loaded.
            if (storeEntity != null)
                toggleDrawer();
        } else if (id == R.id.iv_store_shop_filter_back) {
            toggleDrawer();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Makes the status bar transparent before the layout is set; initDrawer pads the drawer by
        // the status-bar height to match.
        StatusBarUtils.setTransparentStatusBar(this);
        setContentView(R.layout.activity_store);
        initToolbar();
        storeId = getIntent().getIntExtra("_store_id", -1);
        storeCode = getIntent().getStringExtra("_store_code");
        // Views are looked up and the load starts only when both extras are valid; otherwise every
        // view field stays null and only a toast is shown.
        if (storeId != -1 && !TextUtils.isEmpty(storeCode)) {
            collapsingToolbar = findViewById(R.id.collapsing_mall_store);
            bannerView = findViewById(R.id.banner_mall_store);
            appBar = findViewById(R.id.appbar_mall_store);
            nameView = findViewById(R.id.tv_store_name);
            ratingBar = findViewById(R.id.rating_store);
            addressView = findViewById(R.id.tv_store_address);
            goodsList = findViewById(R.id.rv_store_goods);
            toDetailView = findViewById(R.id.tv_store_to_detail);
            toFilterView = findViewById(R.id.tv_store_to_filter);
            collapsingToolbar.setExpandedTitleColor(getResources().getColor(R.color.font_b3b3b3));
            initDrawer();
            // Limits the store name so it leaves room beside it in the header: screen width minus
            // both side paddings minus 100dp. For example, 1080 − 2×45 − 300 = 690px at 3×
            // density.
            int maxWidth = ScreenUtils.getScreenWidth() - ResUtils.getDimenPixelSize(R.dimen.page_padding_left_right) * 2 - ScreenUtils.dpToPx(100.0f);
            nameView.setMaxWidth(maxWidth);
            initGoodsList();
            initAppBar();
            ((StoreGoodsPresenter) presenter).loadStoreWithGoods(storeId, getUserToken(), storeCode);
        } else {
            ToastUtils.showShortToast(getString(R.string.intent_data_transfer_error));
        }
    }
}
