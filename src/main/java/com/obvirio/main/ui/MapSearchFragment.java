/*
 * Shows a map of nearby institutes and teachers, and lets the user search places by keyword and
 * jump to one. A location fix, a resume under a new account, or a picked search result asks the
 * presenter for institutes near a point; `showInstMarkers` draws them, and tapping a marker fills
 * and slides up an info panel. That panel's buttons toggle a favourite, open a chat or open a
 * detail page. Keyword search runs through AMap `PoiSearch`, with `pageNum`, `poiQuery` and
 * `poiSearch` shared by the first request, load-more and `onPoiSearched`. The `MapView` must get
 * each lifecycle call forwarded to it.
 */
package com.obvirio.main.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.obvirio.common.base.view.ReloginFragment;
import com.obvirio.common.entity.BaseUserEntity;
import com.obvirio.common.router.EduRouter;
import com.obvirio.common.router.UserRouter;
import com.obvirio.common.util.ImageLoader;
import com.obvirio.common.util.ImageUrlUtils;
import com.obvirio.common.util.KeyboardUtils;
import com.obvirio.common.util.LocationHelper;
import com.obvirio.common.util.ScreenUtils;
import com.obvirio.common.util.ToastUtils;
import com.obvirio.common.util.UserPrefs;
import com.obvirio.common.widget.SupportPopupWindow;
import com.obvirio.common.widget.rattingbar.MaterialRatingBar;
import com.obvirio.common.widget.recyclerview.DividerItemDecoration;
import com.obvirio.common.widget.search.SearchBar;
import com.obvirio.main.R;
import com.obvirio.main.adapter.MapAddressAdapter;
import com.obvirio.main.entity.HomeInstEntity;
import com.obvirio.main.presenter.InstitutePresenter;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 地图搜索
 */
public class MapSearchFragment extends ReloginFragment<InstitutePresenter> implements View.OnClickListener, PoiSearch.OnPoiSearchListener {
    /**
     * Obtained in `initMap`; the location callback and `moveToPoi` move its camera.
     */
    private AMap aMap;

    private SearchBar searchBar;
    private PopupWindow resultPopup;

    private MapAddressAdapter poiAdapter;
    /**
     * Set from the first successful location fix; until then keyword searches pass an empty city.
     */
    private String cityCode;
    /**
     * Set by `searchKeyword` and cleared by `searchNearby`, so nearby requests carry no keyword
     * filter.
     */
    private String keyword;
    /**
     * Kept after a search so load-more can rerun the same query with the next page, and so
     * `onPoiSearched` can drop results belonging to an older query.
     */
    private PoiSearch.Query poiQuery;
    private PoiSearch poiSearch;

    /**
     * One-based page of the current keyword search: reset to 1 for a new keyword, raised on
     * load-more and lowered again when that page fails. Page 1 replaces the result list; later
     * pages append to it.
     */
    private int pageNum = 1;

    private RelativeLayout instInfoLayout;

    private MapView mapView;
    private ImageView instImage;
    private TextView instNameView;
    private TextView instDescView;
    private MaterialRatingBar ratingBar;
    private TextView collectionView;
    private TextView contactView;
    private TextView emptyView;

    /**
     * Set by a marker tap and read by the panel's click handlers and by `onCollectionResult`.
     */
    private HomeInstEntity selectedInst;
    /**
     * Account whose nearby institutes were last requested from `onResume`; a different current
     * account triggers a new request.
     */
    private String lastUserId;

    public static MapSearchFragment newInstance() {
        return new MapSearchFragment();
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_map_search, container, false);
    }

    @Override
    public InstitutePresenter getPresenter() {
        return new InstitutePresenter();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mapView = (MapView) view.findViewById(R.id.map_search_map_view);
        searchBar = (SearchBar) view.findViewById(R.id.search_map_search);
        instInfoLayout = (RelativeLayout) view.findViewById(R.id.rl_map_search_inst_info);
        instImage = (ImageView) view.findViewById(R.id.iv_institute_detail_pic);
        instNameView = (TextView) view.findViewById(R.id.tv_map_search_institute_name);
        ratingBar = (MaterialRatingBar) view.findViewById(R.id.rating_institute_detail);
        instDescView = (TextView) view.findViewById(R.id.tv_map_search_inst_desc);
        collectionView = (TextView) view.findViewById(R.id.tv_map_search_inst_collection);
        contactView = (TextView) view.findViewById(R.id.tv_map_search_inst_contact);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // `MapView` needs `onCreate` before `initMap` asks it for its map.
        mapView.onCreate(savedInstanceState);

        // Both search triggers hide the info panel first so it does not sit over the result popup.
        searchBar.setOnSearchListener(new SearchBar.OnSearchListener() {
            @Override
            public void onSearch(String searchText, String rightBtnText) {
                hideInfoPanel();
                searchKeyword(searchText);
            }
        });

        searchBar.setOnRightTipsClickListener(new SearchBar.OnRightTipsClickListener() {
            @Override
            public void onClicked(String searchText, String rightBtnText) {
                hideInfoPanel();
                KeyboardUtils.hideKeyboard(getActivity());
                searchKeyword(searchText);
            }
        });

        bindClicks();
        initMap();

        // On success the coordinates are saved through `ImageUrlUtils`, which `initMap` and
        // `onResume` read back later, and the camera is recentred. Nearby institutes are loaded
        // only when the account differs from `lastUserId`. On failure a toast is shown and the map
        // stays where it was.
        LocationHelper.getInstance().startLocation(new LocationHelper.LocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation, boolean success) {
                if (success) {
                    cityCode = aMapLocation.getCityCode();
                    ImageUrlUtils.saveLatitude(aMapLocation.getLatitude());
                    ImageUrlUtils.saveLongitude(aMapLocation.getLongitude());
                    LatLng latLng = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                    aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));

                    if (!TextUtils.equals(lastUserId, UserPrefs.getAccount())) {
                        searchNearby(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                    }
                } else {
                    ToastUtils.showShortToast(getString(R.string.main_location_failed_cannot_offer_your_exact_info));
                }
            }
        });

        // Reopens the result popup only when one has been built, is hidden and the input has
        // focus.
        searchBar.setOnInputAreaClickListener(new SearchBar.OnInputAreaClickListener() {
            @Override
            public void onClicked(View view) {
                if (searchBar.isInputFocused() && resultPopup != null && !resultPopup.isShowing()) {
                    showResultPopup();
                }
            }
        });
    }

    private void searchNearby(double lat, double lng) {
        keyword = "";
        presenter.loadNearbyInstitutes(getUserToken(), keyword, UserPrefs.getAreaId(), lat, lng);
    }

    private void bindClicks() {
        collectionView.setOnClickListener(this);
        contactView.setOnClickListener(this);
        instInfoLayout.setOnClickListener(this);
    }

    private void initMap() {
        aMap = mapView.getMap();
        aMap.setMapType(AMap.MAP_TYPE_NORMAL);

        UiSettings uiSettings = aMap.getUiSettings();
        uiSettings.setZoomControlsEnabled(false);
        uiSettings.setMyLocationButtonEnabled(true);

        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationType(2);
        aMap.setMyLocationStyle(myLocationStyle);
        aMap.setMyLocationEnabled(true);

        // Starts at the last saved position when one exists, otherwise at a fixed default
        // coordinate, at zoom 17.
        double lat = ImageUrlUtils.getLatitude();
        double lng = ImageUrlUtils.getLongitude();
        LatLng latLng = new LatLng(30.657459, 104.065724);
        // 1000 marks a coordinate that has not been stored yet
        if (lat != 1000.0D && lng != 1000.0D) {
            latLng = new LatLng(lat, lng);
        }

        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 17));
        // The entity comes back from the marker because `showInstMarkers` attached it with
        // `setObject`. Returning false leaves the map's default marker handling in place.
        aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                HomeInstEntity instEntity = (HomeInstEntity) marker.getObject();
                selectedInst = instEntity;

                showInst(instEntity);
                showInfoPanel();

                return false;
            }
        });

        // A tap on bare map closes the info panel.
        aMap.setOnMapClickListener(new AMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                hideInfoPanel();
            }
        });

        aMap.setOnMyLocationChangeListener(new AMap.OnMyLocationChangeListener() {
            @Override
            public void onMyLocationChange(Location location) {

            }
        });
    }

    /**
     * An empty list leaves the current markers untouched. Otherwise `clear` removes all earlier
     * markers, and each entity gets one marker carrying that entity for the click handler.
     */
    public void showInstMarkers(List<HomeInstEntity> instEntities, boolean searchNearby) {
        if (!instEntities.isEmpty()) {
            aMap.clear();

            double minLat = instEntities.get(0).lat;
            double minLng = instEntities.get(0).lng;
            double maxLat = instEntities.get(0).lat;
            double maxLng = instEntities.get(0).lng;

            for (int i = 0; i < instEntities.size(); i++) {
                HomeInstEntity entity = instEntities.get(i);
                if (entity.lat > maxLat) {
                    maxLat = entity.lat;
                }

                if (entity.lat < minLat) {
                    minLat = entity.lat;
                }

                if (entity.lng > maxLng) {
                    maxLng = entity.lng;
                }

                if (entity.lng < minLng) {
                    minLng = entity.lng;
                }

                BitmapDescriptor bitmapDescriptor;
                // `isSole` selects the avatar icon instead of the institute icon; the same flag
                // later picks teacher detail over institute detail.
                if (entity.isSole) {
                    bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.ic_map_mark_avatar);
                } else {
                    bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.ic_map_mark_inst);
                }

                Marker marker = aMap.addMarker(new MarkerOptions().position(new LatLng(entity.lat, entity.lng)).icon(bitmapDescriptor));
                marker.setObject(entity);
            }
        }
    }

    /**
     * The panel's laid-out position is its hidden spot. Showing moves it up by its own height over
     * 200 ms, for example from Y 1800 to 1500 for a 300 px panel. The visibility check stops a
     * second tap from lifting it further.
     */
    private void showInfoPanel() {
        if (instInfoLayout.getVisibility() != View.VISIBLE) {
            instInfoLayout.setVisibility(View.VISIBLE);

            int height = instInfoLayout.getHeight();
            float orginalY = instInfoLayout.getY();
            ObjectAnimator animator = ObjectAnimator.ofFloat(instInfoLayout, "Y", orginalY, orginalY - height);
            animator.setDuration(200).start();
        }
    }

    /**
     * Reverses `showInfoPanel`: the panel slides down by its height and becomes INVISIBLE only
     * when the animation ends, so it stays drawn while it slides out.
     */
    private void hideInfoPanel() {
        if (instInfoLayout.getVisibility() != View.INVISIBLE) {
            int height = instInfoLayout.getHeight();
            float originalY = instInfoLayout.getY();

            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(instInfoLayout, "Y", originalY, height + originalY);
            objectAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    instInfoLayout.setVisibility(View.INVISIBLE);
                }
            });

            objectAnimator.setDuration(200).start();
        }
    }

    /**
     * An empty keyword only shows a toast and sends no request. Otherwise a fresh query and
     * `PoiSearch` are built for page 1. `setCityLimit(false)` lets results come from outside the
     * located city. The answer arrives asynchronously in `onPoiSearched`, which hides the loading
     * indicator.
     */
    private void searchKeyword(String keyword) {
        this.keyword = keyword;

        if (TextUtils.isEmpty(keyword)) {
            ToastUtils.showShortToast("请输入关键字");
        } else {
            pageNum = 1;
            poiQuery = new PoiSearch.Query(keyword, "", TextUtils.isEmpty(cityCode) ? "" : cityCode);
            // Page size 20 matches the "fewer than 20" test that ends load-more in
            // `showPoiResults`.
            poiQuery.setPageSize(20);
            poiQuery.setPageNum(pageNum);
            poiQuery.setCityLimit(false);
            poiSearch = new PoiSearch(getContext(), poiQuery);
            poiSearch.setOnPoiSearchListener(this);
            poiSearch.searchPOIAsyn();

            showLoading();
        }
    }

    /**
     * The popup and its list are built on the first results and reused after that. The popup is
     * the screen size minus 50 dp in width and 150 dp in height; for example, a 1080 px wide
     * screen at density 3 gives 930 px.
     */
    private void showPoiResults(List<PoiItem> poiItems) {
        int screenWidth = ScreenUtils.getScreenWidth();
        int screenHeight = ScreenUtils.getScreenHeight();
        int popWidth = screenWidth - ScreenUtils.dpToPx(50);
        int popHeight = screenHeight - ScreenUtils.dpToPx(150);

        if (resultPopup == null || poiAdapter == null) {
            RecyclerView recyclerView = new RecyclerView(getContext());
            int paddingVertical = ScreenUtils.dpToPx(8);
            recyclerView.setBackgroundColor(Color.WHITE);
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            recyclerView.addItemDecoration(new DividerItemDecoration(ScreenUtils.dpToPx(1)));

            // Starts with no data; the empty view's text is set once a page comes back with no
            // items.
            poiAdapter = new MapAddressAdapter(null);

            View emptyLayout = LayoutInflater.from(getContext()).inflate(R.layout.empty_view, null);
            emptyView = (TextView) emptyLayout.findViewById(R.id.tv_empty_view_desc);
            poiAdapter.setEmptyView(emptyLayout);
            recyclerView.setAdapter(poiAdapter);

            recyclerView.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
                @Override
                public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                    PoiItem poiItem = poiAdapter.getData().get(position);

                    moveToPoi(poiItem);
                }
            });

            // Reruns the kept `PoiSearch` with the next page number; `onPoiSearched` either
            // appends that page or rolls the number back.
            poiAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                @Override
                public void onLoadMoreRequested() {
                    if (poiQuery != null && poiSearch != null) {
                        pageNum++;

                        poiQuery.setPageNum(pageNum);
                        poiSearch.searchPOIAsyn();
                    }
                }
            }, recyclerView);

            resultPopup = new SupportPopupWindow(recyclerView, popWidth, popHeight);
            resultPopup.setOutsideTouchable(true);
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                resultPopup.setElevation(ScreenUtils.dpToPx(8));
            }

            // A background drawable is needed for outside touches to dismiss a `PopupWindow` on
            // older platform versions.
            resultPopup.setBackgroundDrawable(new ColorDrawable());
            // Lets the soft keyboard stay usable while the popup is shown over the search bar.
            resultPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            resultPopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        }

        if (poiItems.isEmpty()) {
            emptyView.setText(R.string.main_no_relative_data);
        }

        // A later page that brings fewer than 20 items ends load-more. For example, 13 items call
        // `loadMoreEnd`, while exactly 20 allow another request.
        if (pageNum == 1) {
            poiAdapter.setNewData(poiItems);
        } else {
            poiAdapter.addData(poiItems);

            if (poiItems.size() < 20) {
                poiAdapter.loadMoreEnd();
            } else {
                poiAdapter.loadMoreComplete();
            }
        }

        if (!resultPopup.isShowing()) {
            showResultPopup();
        }
    }

    /**
     * Loads institutes around the chosen place, then recentres the camera there without changing
     * the zoom and closes the popup.
     */
    private void moveToPoi(PoiItem poiItem) {
        LatLonPoint endPoint = poiItem.getLatLonPoint();

        searchNearby(endPoint.getLatitude(), endPoint.getLongitude());
        if (aMap != null) {
            aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(endPoint.getLatitude(), endPoint.getLongitude())));
        }

        if (resultPopup.isShowing()) {
            resultPopup.dismiss();
        }
    }

    /**
     * Receives the result of every page. Only code 1000 counts as success. Any other code shows a
     * toast and leaves the list unchanged; a failed later page steps the page number back and lets
     * load-more be tried again. A null result, or no POIs with or without suggested cities, shows
     * an empty list.
     */
    @Override
    public void onPoiSearched(PoiResult poiResult, int resultCode) {
        hideLoading();
        if (resultCode == 1000) {
            if (poiResult != null && poiResult.getQuery() != null) {// 搜索poi的结果
                // Results for a query other than the current `poiQuery` are ignored, so a late
                // answer to an earlier keyword cannot overwrite newer results.
                if (poiResult.getQuery().equals(poiQuery)) {// 是否是同一条
                    List<PoiItem> poiItems = poiResult.getPois();// 取得poiitem数据
                    List<SuggestionCity> suggestionCities = poiResult
                            .getSearchSuggestionCitys();// 当搜索不到poiitem数据时，会返回含有搜索关键字的城市信息
                    if (poiItems != null && poiItems.size() > 0) {
                        showPoiResults(poiItems);
                    } else if (suggestionCities != null
                            && suggestionCities.size() > 0) {
                        showPoiResults(new ArrayList<PoiItem>());
                    } else {
                        showPoiResults(new ArrayList<PoiItem>());
                    }
                }
            } else {
                showPoiResults(new ArrayList<PoiItem>());
            }
        } else {
            ToastUtils.showShortToast("搜索出现异常，请稍后或者重启APP再试");
            if (pageNum > 1) {
                pageNum--;
                poiAdapter.loadMoreFail();
            }
        }
    }

    /**
     * No single-item search is started here, so this callback only clears the loading indicator.
     */
    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {
        hideLoading();
    }

    /**
     * If no coordinates are saved yet, `lastUserId` stays unchanged, so each later resume tries
     * again.
     */
    @Override
    public void onResume() {
        super.onResume();

        mapView.onResume();
        String currentUserId = UserPrefs.getAccount();
        if (!TextUtils.equals(lastUserId, currentUserId)) {
            double lat = ImageUrlUtils.getLatitude();
            double lng = ImageUrlUtils.getLongitude();
            if (lat != 1000.0 && lng != 1000.0) {
                searchNearby(lat, lng);
                this.lastUserId = currentUserId;
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    /**
     * Stops the shared `LocationHelper` that `onActivityCreated` started.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();

        LocationHelper.getInstance().stopLocation();
    }

    /**
     * Fills the info panel from one entity. `level` is halved for the rating bar, so a level of 7
     * shows 3.5 stars.
     */
    private void showInst(HomeInstEntity entity) {
        ImageLoader.loadImage(getContext(), entity.photo, instImage, R.drawable.image_null_default);
        instNameView.setText(entity.name);
        instDescView.setText(entity.twitter);
        ratingBar.setRating((float) entity.level * 1.0f / 2f);

        updateCollectionText(entity.collected);
    }

    /**
     * Every branch reads `selectedInst`, which only a marker tap sets, and the panel is shown only
     * after such a tap.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.tv_map_search_inst_collection) {
            toggleCollection();
        } else if (id == R.id.tv_map_search_inst_contact) {
            // The chat target is built from the selected entry: its account becomes `name`, and
            // its display name fills both `nickName` and `realName`.
            BaseUserEntity entity = new BaseUserEntity();
            entity.id = selectedInst.id;
            entity.name = selectedInst.account;
            entity.avatar = selectedInst.photo;
            entity.nickName = selectedInst.name;
            entity.realName = selectedInst.name;

            UserRouter.navigateToChat(entity);
        } else if (id == R.id.rl_map_search_inst_info) {
            if (selectedInst.isSole) {
                EduRouter.navigateToTeacherDetail(selectedInst.id);
            } else {
                EduRouter.navigateToInstDetail(selectedInst.id);
            }
        }
    }

    /**
     * Asks the presenter for the opposite of the current favourite state; a user who is not logged
     * in is sent to login instead.
     */
    private void toggleCollection() {
        if (UserPrefs.isLogin()) {
            presenter.loadTeacherOrInst(getUserToken(), selectedInst.id, !selectedInst.collected, selectedInst.isSole);
        } else {
            UserRouter.navigateToLogin(false);
        }
    }

    /**
     * Takes the new favourite state, stores it on the selected entry and relabels the button.
     */
    public void onCollectionResult(boolean result) {
        ToastUtils.showShortToast(getString(R.string.main_option_success));
        selectedInst.collected = result;
        updateCollectionText(result);
    }

    /**
     * A favourited entry shows the "uncollect" label, otherwise the "collect" label; nothing
     * happens before the views are bound.
     */
    private void updateCollectionText(boolean value) {
        if (collectionView != null) {
            if (value) {
                collectionView.setText(R.string.main_uncollection_it);
            } else {
                collectionView.setText(R.string.main_collection);
            }
        }
    }

    /**
     * Places the popup at a fixed offset of 20 dp and 85 dp in the map view's window, below the
     * search bar.
     */
    private void showResultPopup() {
        if (resultPopup != null) {
            resultPopup.showAtLocation(mapView, Gravity.NO_GRAVITY, ScreenUtils.dpToPx(20), ScreenUtils.dpToPx(85));
        }
    }

    /**
     * Back closes the popup first, then the info panel; true means the press was handled here.
     */
    public boolean handleBackPress() {
        if (resultPopup != null && resultPopup.isShowing()) {
            resultPopup.dismiss();
            return true;
        } else if (instInfoLayout != null && instInfoLayout.getVisibility() == View.VISIBLE) {
            hideInfoPanel();

            return true;
        } else {
            return false;
        }
    }
}
