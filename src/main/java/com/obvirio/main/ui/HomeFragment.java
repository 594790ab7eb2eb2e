/*
 * Builds the home screen: a banner carousel in a list header, a 20-span grid list of mixed home
 * items, a search field and a three-level area picker. createView caches the root view and sets
 * isFirstView, so onViewCreated and onActivityCreated do their one-time setup only when the view
 * was freshly inflated; onViewCreated runs first and builds the header that initRecyclerView then
 * attaches. Results arrive through setAreaData, setBanners, showItems and showLoadFailed.
 * reloadData fetches banners and home content for the stored area id, and runs on pull-to-refresh,
 * on a tap of the empty view, after an area is picked, and in onResume when the account value
 * changes.
 */
package com.obvirio.main.ui;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.bigkoo.pickerview.OptionsPickerView;
import com.obvirio.common.base.presenter.BasePresenterImpl;
import com.obvirio.common.base.view.ReloginFragment;
import com.obvirio.common.router.EduRouter;
import com.obvirio.common.router.MallRouter;
import com.obvirio.common.util.ImageUrlUtils;
import com.obvirio.common.util.LocationHelper;
import com.obvirio.common.util.Logger;
import com.obvirio.common.util.ToastUtils;
import com.obvirio.common.util.UserPrefs;
import com.obvirio.common.widget.banner.BannerView;
import com.obvirio.common.widget.banner.listener.OnItemClickListener;
import com.obvirio.common.widget.search.FakeSearchView;
import com.obvirio.main.R;
import com.obvirio.main.adapter.HomeAdapter;
import com.obvirio.main.adapter.HomeBannerAdapter;
import com.obvirio.main.entity.AreaEntity;
import com.obvirio.main.entity.BannerEntity;
import com.obvirio.main.entity.DataPickerEntity;
import com.obvirio.main.entity.HomeActEntity;
import com.obvirio.main.entity.HomeActListEntity;
import com.obvirio.main.entity.HomeCategoryEntity;
import com.obvirio.main.entity.HomeContestEntity;
import com.obvirio.main.entity.HomeContestListEntity;
import com.obvirio.main.entity.HomeCourseListEntity;
import com.obvirio.main.entity.HomeHotEntity;
import com.obvirio.main.entity.HomeInstEntity;
import com.obvirio.main.entity.HomeInstListEntity;
import com.obvirio.main.entity.HomeMultiItemEntity;
import com.obvirio.main.entity.HomeSectionHeaderEntity;
import com.obvirio.main.entity.HomeTeacherEntity;
import com.obvirio.main.presenter.HomeFragmentPresenter;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页Fragment
 */
public class HomeFragment extends ReloginFragment implements View.OnClickListener {
    /**
     * Span count handed to the GridLayoutManager, so each row is split into 20 spans.
     */
    private static final int ROW_WIDTH = 20;

    /**
     * True only when createView inflated a new root view; guards setup so listeners, the adapter
     * and the area request are not repeated when the cached view is reused.
     */
    private boolean isFirstView;
    /**
     * Never changed here, so both the HomeAdapter constructor and loadHome receive false.
     */
    private boolean showEmptyHeader = false;

    /**
     * Kept across view recreation so createView can return the same tree and the fields found in
     * it stay valid.
     */
    private View rootView;
    @SuppressLint("InflateParams")
    private View headerView;
    private RecyclerView recyclerView;
    /**
     * Backs the adapter: showItems refills this same instance, and every click callback indexes it
     * with the adapter position.
     */
    private List<HomeMultiItemEntity> items;
    private TextView emptyTextView;
    private HomeAdapter homeAdapter;
    private BannerView bannerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private FakeSearchView searchView;

    private TextView locationTextView;
    /**
     * Level-one areas, plus level-two and level-three lists indexed by the parent selections;
     * level2 and lever3 may be null.
     */
    private DataPickerEntity<AreaEntity> areaData;

    /**
     * Built lazily by the first showAreaPicker call that has data; its options are set from
     * areaData only at that moment.
     */
    private OptionsPickerView<AreaEntity> areaPicker;
    /**
     * Account value seen on the last onResume; starts null.
     */
    private String lastCityCode;
    /**
     * Stays 0 unless the theme resolves actionBarSize in onViewCreated.
     */
    private int toolbarHeight;

    /**
     * Never empty after setBanners, which adds a placeholder if needed; the banner click listener
     * indexes it by page position.
     */
    private List<BannerEntity> banners;

    @SuppressLint("InflateParams")
    private void initHeaderView(View itemView) {
        // Inflated with no parent, so the root's layout_* attributes are ignored; the header is
        // later attached to the adapter instead of this fragment's layout.
        headerView = LayoutInflater.from(itemView.getContext()).inflate(R.layout.header_video_and_home, null);
        bannerView = (BannerView) headerView.findViewById(R.id.banner_home);
    }

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    /**
     * Runs once from onViewCreated, after the views it touches have been found and the header
     * built.
     */
    private void bindListeners() {
        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EduRouter.navigateToSearchIndex();
            }
        });

        locationTextView.setText(UserPrefs.getAreaName());
        locationTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAreaPicker();
            }
        });

        bannerView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Page positions match the order of the list given to HomeBannerAdapter in
                // setBanners.
                BannerEntity bannerEntity = banners.get(position);
                // -1 marks the placeholder banner shown when there is no data
                if (bannerEntity.id != -1) {
                    // Types 3 and 4 both open the activity detail screen, passing 1 or 2 as the
                    // second argument, the same values the list uses for activities (1) and
                    // contests (2).
                    switch (bannerEntity.type) {
                        case 1:
                            EduRouter.navigateToTeacherDetail(bannerEntity.objectId);
                            break;
                        case 2:
                            EduRouter.navigateToCourseDetail(bannerEntity.objectId);
                            break;
                        case 3:
                            EduRouter.navigateToActDetail(bannerEntity.objectId, 1);
                            break;
                        case 4:
                            EduRouter.navigateToActDetail(bannerEntity.objectId, 2);
                            break;
                        case 5:
                            /**跳转圈子首页**/
                            EduRouter.navigateToCommunity();
                            break;
                        case 6:
                            EduRouter.navigateToVideoDetail(bannerEntity.objectId);
                            break;
                        case 7:
                            EduRouter.navigateToInstDetail(bannerEntity.objectId);
                            break;
                        case 8:
                            EduRouter.navigateToHotDetail(bannerEntity.objectId);
                            break;
                        default:
                            Logger.log("can not match banner type");
                    }
                }
            }
        });

    }

    /**
     * Needs headerView from initHeaderView, so it must run after onViewCreated; the adapter starts
     * with no data until showItems supplies items.
     */
    private void initRecyclerView() {
        homeAdapter = new HomeAdapter(null, showEmptyHeader);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), ROW_WIDTH));
        //将header从父类中剥离
        ViewParent headerParent = headerView.getParent();
        if (headerParent != null) {
            ((ViewGroup) headerParent).removeView(headerView);
        }

        // setOnClickListener also makes the view clickable, so a retry tap works until showItems
        // turns it off; showLoadFailed turns it back on.
        View emptyView = LayoutInflater.from(getContext()).inflate(R.layout.empty_view, null);
        emptyTextView = (TextView) emptyView.findViewById(R.id.tv_empty_view_desc);
        emptyTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reloadData();
            }
        });

        homeAdapter.setEmptyView(emptyView);
        homeAdapter.addHeaderView(headerView);
        recyclerView.setAdapter(homeAdapter);

        // Both callbacks look up items by the position they receive, so items must already be
        // filled by showItems.
        recyclerView.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                HomeMultiItemEntity entity = items.get(position);
                // Type 8 items are not clickable.
                if (entity.getItemType() == 8) {
                    return;
                }
                switch (entity.getItemType()) {
                    case 1:
                        if (entity instanceof HomeTeacherEntity) {
                            EduRouter.navigateToTeacherDetail(((HomeTeacherEntity) entity).ptId);
                        }
                        break;
                    case 0:
                        if (entity instanceof HomeCategoryEntity) {
                            // A category with id -1 opens CategoryListActivity instead of that
                            // category's course list.
                            if (entity.id == -1) {
                                CategoryListActivity.launch();
                            } else {
                                EduRouter.navigateToCourseListByCategory(((HomeCategoryEntity) entity).id,
                                        ((HomeCategoryEntity) entity).title);
                            }
                        }
                        break;
                    case 3:
                        if (entity instanceof HomeInstEntity) {
                            EduRouter.navigateToInstDetail(((HomeInstEntity) entity).orgId);
                        }
                        break;
                    case 4:
                        if (entity instanceof HomeContestEntity) {
                            EduRouter.navigateToActDetail(((HomeContestEntity) entity).matchId, 2);
                        }
                        break;
                    case 5:
                        if (entity instanceof HomeActEntity) {
                            EduRouter.navigateToActDetail(((HomeActEntity) entity).actId, 1);
                        }
                        break;
                    case 6:
                        if (entity instanceof HomeHotEntity) {
                            EduRouter.navigateToHotDetail(((HomeHotEntity) entity).newsId);
                        }
                        break;
                    case 7:
                        // Goods items pass their base id straight to the mall, with no subtype
                        // check.
                        MallRouter.navigateToGoodsDetail(entity.id);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                HomeMultiItemEntity entity = items.get(position);
                if (entity instanceof HomeSectionHeaderEntity) {
                    switch (((HomeSectionHeaderEntity) entity).sectionType) {
                        case 1:
                            EduRouter.navigateToTeacherList();
                            break;
                        case 2:
                            EduRouter.navigateToCourseList();
                            break;
                        case 3:
                            EduRouter.navigateToInstList();
                            break;
                        case 4:
                            EduRouter.navigateToContestList();
                            break;
                        case 5:
                            EduRouter.navigateToActList();
                            break;
                        case 6:
                            EduRouter.navigateToHotList();
                            break;
                        case 7:
                            MallRouter.navigateToMallHome();
                            break;
                        default:
                            break;
                    }
                } else if (view.getId() == R.id.btn_home_goods_item_add_cart) {
                    //加入购物车
                    ToastUtils.showShortToast("加入购车");
                }
            }
        });

        // For rows holding a nested list, childPosition indexes the inner list, for example
        // courseEntities.get(2) for the third course in a course row.
        homeAdapter.setItemClickListener(new HomeAdapter.HomeItemClickListener() {
            @Override
            public void onItemClick(int position, int childPosition) {
                HomeMultiItemEntity entity = items.get(position);
                if (entity instanceof HomeCourseListEntity) {
                    EduRouter.navigateToCourseDetail(((HomeCourseListEntity) entity)
                            .courseEntities.get(childPosition).id);
                } else if (entity instanceof HomeActListEntity) {
                    EduRouter.navigateToActDetail(((HomeActListEntity) entity)
                            .actEntities.get(childPosition).actId, 1);
                } else if (entity instanceof HomeInstListEntity) {
                    EduRouter.navigateToInstDetail(((HomeInstListEntity) entity)
                            .instEntities.get(childPosition).orgId);

                } else if (entity instanceof HomeContestListEntity) {

                    EduRouter.navigateToActDetail(((HomeContestListEntity) entity)
                            .contestEntities.get(childPosition).matchId, 2);

                }
            }
        });

    }

    /**
     * Both requests read the area id from UserPrefs, so an area choice must be saved there before
     * this is called.
     */
    private void reloadData() {
        ((HomeFragmentPresenter) presenter).loadBanners(getUserToken(), UserPrefs.getAreaId());
        ((HomeFragmentPresenter) presenter).loadHome(getUserToken(), UserPrefs.getAreaId(), showEmptyHeader);
    }

    private void showAreaPicker() {
        // Without any level-one areas there is nothing to pick, so a toast is shown and no picker
        // is built.
        if (areaData == null || areaData.level1 == null || areaData.level1.isEmpty()) {
            ToastUtils.showShortToast("暂时未配置筛选地区");
            return;
        }
        if (areaPicker == null) {
            areaPicker = new OptionsPickerView.Builder(getContext(), new OptionsPickerView.OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int option2, int options3, View v) {
                    // The defaults keep the stored area id and an empty name if the level-one
                    // entry is null.
                    String areaName = "";
                    int areaId = UserPrefs.getAreaId();
                    AreaEntity level1Entity = areaData.level1.get(options1);
                    if (level1Entity != null) {
                        areaName = level1Entity.name;
                        areaId = level1Entity.id;
                    }

                    // Each deeper level overrides the previous one unless its id is -1. Example:
                    // level 1 id 10, level 2 id 25, level 3 id -1 gives area 25 with the level-two
                    // name.
                    if (areaData.level2 != null) {
                        AreaEntity level2Entity = areaData.level2.get(options1).get(option2);
                        if (level2Entity.id != -1) {
                            areaName = level2Entity.name;
                            areaId = level2Entity.id;
                        }
                    }

                    if (areaData.lever3 != null) {
                        AreaEntity level3Entity = areaData.lever3.get(options1).get(option2).get(options3);
                        if (level3Entity.id != -1) {
                            areaName = level3Entity.name;
                            areaId = level3Entity.id;
                        }
                    }

                    // The label and preferences are updated before reloadData, which reads the new
                    // area id from UserPrefs.
                    locationTextView.setText(areaName);
                    UserPrefs.setAreaId(areaId);
                    UserPrefs.setAreaName(areaName);
                    reloadData();
                }
            }).setCancelColor(getResources().getColor(R.color.font_b3b3b3)).setSubmitColor(getResources().getColor(R.color.colorPrimaryAccent)).build();

            // Null level-two or level-three lists are passed through as given.
            areaPicker.setPicker(areaData.level1, areaData.level2, areaData.lever3);
        }
        areaPicker.show();
    }


    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Computed before rootView is assigned, so it is true only on the first inflation.
        isFirstView = rootView == null;
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_home, container, false);
        }
        return rootView;
    }

    @Override
    public BasePresenterImpl getPresenter() {
        // A new HomeFragmentPresenter is created on every call.
        return newPresenter();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    public HomeFragmentPresenter newPresenter() {
        return new HomeFragmentPresenter();
    }

    /**
     * Shows the failure text and makes the empty view clickable, so tapping it calls reloadData.
     */
    public void showLoadFailed() {
        hideLoading();
        emptyTextView.setText(R.string.main_load_failed);
        emptyTextView.setClickable(true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs after onViewCreated, so headerView and swipeRefreshLayout already exist when the
        // list is built.
        if (isFirstView) {
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    reloadData();
                }
            });

            initRecyclerView();
            ((HomeFragmentPresenter) presenter).loadAreaPicker(getUserToken());
        }

        //添加地图定位监听
        LocationHelper.getInstance().startLocation(new LocationHelper.LocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation, boolean isLocationSuccess) {
                if (isLocationSuccess) {
                    ImageUrlUtils.saveLatitude(aMapLocation.getLatitude());
                    ImageUrlUtils.saveLongitude(aMapLocation.getLongitude());
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocationHelper.getInstance().stopLocation();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // On reuse the cached root still holds the same children, so the fields from the first
        // pass remain valid.
        if (isFirstView) {
            recyclerView = (RecyclerView) view.findViewById(R.id.rv_home);
            swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_home);
            locationTextView = (TextView) view.findViewById(R.id.tv_home_location);
            searchView = (FakeSearchView) view.findViewById(R.id.search_home);
            initHeaderView(view);

            swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorAccent));

            // 测量Toolbar高度
            TypedValue tv = new TypedValue();
            // If the attribute can't be resolved, toolbarHeight keeps its previous value;
            // complexToDimensionPixelOffset converts the dimension to whole pixels.
            if (getContext().getTheme().resolveAttribute(
                    android.R.attr.actionBarSize, tv, true)) {
                toolbarHeight = TypedValue
                        .complexToDimensionPixelOffset(tv.data, getResources().getDisplayMetrics());
            }

            Drawable locationDrawable = getResources().getDrawable(R.drawable.ic_main_home_location_white);
            locationDrawable.setBounds(0, 0, locationDrawable.getMinimumWidth(), locationDrawable.getMinimumHeight());

            Drawable clearDrawable = getResources().getDrawable(R.drawable.ic_main_location_on_black_24dp);
            clearDrawable.setBounds(0, 0, clearDrawable.getMinimumWidth(), locationDrawable.getMinimumHeight());

            bindListeners();
        }
    }

    public void setAreaData(DataPickerEntity<AreaEntity> areaData) {
        this.areaData = areaData;
    }

    /**
     * Keeps the caller's list object, so the placeholder is added to that list. A null or empty
     * list becomes one entry with id -1, which the click listener ignores.
     */
    public void setBanners(List<BannerEntity> banners) {
        this.banners = banners;
        if (this.banners == null) {
            this.banners = new ArrayList<>();
        }

        if (this.banners.size() == 0) {
            BannerEntity entity = new BannerEntity();
            entity.id = -1;
            this.banners.add(entity);
        }

        HomeBannerAdapter adapter = new HomeBannerAdapter(this.banners);
        bannerView.setPageIndicator(R.drawable.main_shape_line_indicator_gray,
                R.drawable.main_shape_line_indicator_white)
                .setIndicatorAlign(BannerView.PageIndicatorAlign.CENTER_HORIZONTAL);
        // A single page gets no looping and no indicator; two or more loop and auto-turn every
        // 3000 ms.
        if (this.banners.size() == 1) {
            bannerView.setLoopEnable(false).setIndicatorVisible(false).setAdapter(adapter);
        } else {
            bannerView.setLoopEnable(true).setIndicatorVisible(true).setAdapter(adapter).startTurning(3000); // 开始自动轮播
        }
    }

    @Override
    protected void showLoadingDialog() {
        // During a pull-to-refresh the refresh spinner already shows progress, so the dialog is
        // skipped.
        if (!swipeRefreshLayout.isRefreshing()) {
            super.showLoadingDialog();
        }
    }

    @Override
    protected void dismissLoadingDialog() {
        // Also ends the pull-to-refresh spinner, so every finished load clears both indicators.
        super.dismissLoadingDialog();
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        String provinces = UserPrefs.getAreaName();
        // A fixed default city name is shown when no area name is stored; the stored preference is
        // left unchanged.
        String city = TextUtils.isEmpty(provinces) ? "成都市" : provinces;
        locationTextView.setText(city);
        String cityCode = UserPrefs.getAccount();
        // The first resume reloads when the account is non-null, since lastCityCode starts null;
        // if both are null, TextUtils.equals returns true and no reload happens.
        if (!TextUtils.equals(lastCityCode, cityCode)) {
            reloadData();
            lastCityCode = cityCode;
        }
    }

    public void showItems(List<HomeMultiItemEntity> itemList) {
        hideLoading();
        // An empty result shows the no-data text instead of the failure text.
        if (itemList.size() == 0) {
            emptyTextView.setText(R.string.main_no_data);
        }
        // Once any result arrives, even an empty one, tapping the empty view no longer retries.
        emptyTextView.setClickable(false);
        // The list is refilled in place so the adapter and the click callbacks keep sharing one
        // instance.
        if (items == null) {
            items = new ArrayList<>();
        } else {
            items.clear();
        }
        items.addAll(itemList);
        homeAdapter.setNewData(items);
    }

}
