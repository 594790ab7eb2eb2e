/*
 * Shows the video home tab: a banner header above a two-column grid of mixed video sections,
 * loaded through `VideoHomePresenter` and delivered to `showHomeData`. The root view, header and
 * list are inflated and wired only once. `createView` reuses `rootView`, and `firstCreate` gates
 * setup in `onViewCreated` and `onActivityCreated` when the view is recreated. Data reloads when
 * the logged-in account changes on resume and on pull-to-refresh. The loading dialog hooks are
 * overridden so the swipe spinner and the dialog do not both show.
 */
package com.obvirio.main.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import com.obvirio.common.base.view.ReloginFragment;
import com.obvirio.common.router.EduRouter;
import com.obvirio.common.util.UserPrefs;
import com.obvirio.common.widget.banner.BannerView;
import com.obvirio.common.widget.banner.listener.OnItemClickListener;
import com.obvirio.main.R;
import com.obvirio.main.adapter.HomeBannerAdapter;
import com.obvirio.main.adapter.VideoAdapter;
import com.obvirio.main.entity.BannerEntity;
import com.obvirio.main.entity.VideoHomeDataEntity;
import com.obvirio.main.entity.VideoListEntity;
import com.obvirio.main.entity.VideoMultiEntity;
import com.obvirio.main.presenter.VideoHomePresenter;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

public class VideoFragment extends ReloginFragment<VideoHomePresenter> {
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    private VideoAdapter adapter;

    private BannerView bannerView;
    /**
     * After `showBanners` this is never empty; an entry with id -1 stands for "no banners".
     */
    private List<BannerEntity> banners;

    private View headerView;
    private String lastUserId;

    /**
     * Maps a section type to the title passed on when opening that section's full list.
     */
    private android.support.v4.util.ArrayMap<Integer, String> typeTitles;

    /**
     * True only when `createView` inflated a new root. It is false when the kept root is reused,
     * so views and listeners are not set up twice.
     */
    private boolean firstCreate;
    private View rootView;

    public static VideoFragment newInstance() {
        return new VideoFragment();
    }

    /**
     * Inflated without a parent because the header is attached later as an adapter header. The
     * location label in this shared layout is hidden on this tab.
     */
    @SuppressLint("InflateParams")
    private void initHeader(View root) {
        headerView = LayoutInflater.from(root.getContext()).inflate(R.layout.header_video_and_home, null);
        bannerView = (BannerView) headerView.findViewById(R.id.banner_home);
        TextView locationView = (TextView) headerView.findViewById(R.id.tv_home_location);
        locationView.setVisibility(View.GONE);

        bannerView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int i) {
                // The id -1 placeholder ignores taps; real banners open the video given by
                // `objectId`.
                BannerEntity entity = banners.get(i);
                if (entity.id != -1) {
                    EduRouter.navigateToVideoDetail(entity.objectId);
                }
            }
        });
    }

    /**
     * A null or empty list becomes a single placeholder entry; an empty list passed in gets the
     * placeholder added to it. One banner disables looping and the indicator. Two or more loop and
     * auto-turn every 3000 ms.
     */
    private void showBanners(List<BannerEntity> banners) {
        this.banners = banners;

        if (this.banners == null || this.banners.size() == 0) {
            if (this.banners == null) {
                this.banners = new ArrayList<>();
            }
            BannerEntity entity = new BannerEntity();
            entity.id = -1;
            this.banners.add(entity);
        }

        HomeBannerAdapter bannerAdapter = new HomeBannerAdapter(this.banners);

        bannerView.setPageIndicator(R.drawable.main_shape_line_indicator_gray, R.drawable.main_shape_line_indicator_white)
                .setIndicatorAlign(BannerView.PageIndicatorAlign.CENTER_HORIZONTAL);
        if (this.banners.size() == 1) {
            bannerView.setLoopEnable(false).setIndicatorVisible(false).setAdapter(bannerAdapter);
        } else {
            bannerView.setLoopEnable(true).setIndicatorVisible(true).setAdapter(bannerAdapter).startTurning(3000);
        }
    }

    /**
     * Builds the two-column grid with the retained header on top. Tap positions index straight
     * into the adapter's data.
     */
    private void initList() {
        adapter = new VideoAdapter(null);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));

        // the retained header may still be attached to a previous list
        ViewParent parent = headerView.getParent();
        if (parent != null) {
            ((ViewGroup)parent).removeView(headerView);
        }
        adapter.addHeaderView(headerView);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                VideoMultiEntity itemEntity = VideoFragment.this.adapter.getData().get(position);

                // Only items of type 1 open a video detail; taps on other item types do nothing.
                switch (itemEntity.getItemType()) {
                    case 1: {
                        EduRouter.navigateToVideoDetail(itemEntity.id);
                    }
                }
            }

            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // A section's "more" link opens the list for that section's type. A type missing
                // from `typeTitles` passes a null title.
                if (view.getId() == R.id.tv_home_section_header_more) {
                    VideoMultiEntity videoMultiEntity = VideoFragment.this.adapter.getData().get(position);
                    int type = videoMultiEntity.type;
                    EduRouter.navigateToVideoList(type, typeTitles.get(type));
                }
            }
        });

        // Used for rows that nest several videos: `i` is the row in the adapter data and `j` the
        // video within that `VideoListEntity`.
        adapter.setItemClickListener(new VideoAdapter.VideoItemClickListener() {
            @Override
            public void onItemClick(int i, int j) {
                VideoMultiEntity videoMultiEntity = VideoFragment.this.adapter.getData().get(i);
                if (videoMultiEntity instanceof VideoListEntity) {
                    VideoListEntity videoListEntity = (VideoListEntity) videoMultiEntity;
                    EduRouter.navigateToVideoDetail(videoListEntity.videoEntities.get(j).id);
                }
            }
        });
    }

    private void initTypeTitles() {
        typeTitles = new android.support.v4.util.ArrayMap<>();
        typeTitles.put(1, "课程");
        typeTitles.put(2, "赛事");
        typeTitles.put(3, "活动");
        typeTitles.put(4, "名师");
        typeTitles.put(5, "机构");
    }

    /**
     * Returns the same root on every call after the first, keeping the list, header and its state.
     */
    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        firstCreate = rootView == null;
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_video, container, false);
        }

        return rootView;
    }

    @Override
    public VideoHomePresenter getPresenter() {
        return new VideoHomePresenter();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (firstCreate) {
            recyclerView = (RecyclerView) view.findViewById(R.id.rv_video);
            refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_video);

            refreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorAccent));

            initHeader(view);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (firstCreate) {
            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    presenter.loadVideoHome(getUserToken(), UserPrefs.getAreaId());
                }
            });

            initTypeTitles();
            initList();
        }
    }

    /**
     * `lastUserId` starts null, so the first resume loads data unless the account is also null.
     * Later resumes reload only after the account changes.
     */
    @Override
    public void onResume() {
        super.onResume();

        String newId = UserPrefs.getAccount();
        if (!TextUtils.equals(lastUserId, newId)) {
            presenter.loadVideoHome(getUserToken(), UserPrefs.getAreaId());
            lastUserId = newId;
        }
    }

    /**
     * Presenter callback: the banners and sections are replaced together.
     */
    public void showHomeData(VideoHomeDataEntity data) {
        showBanners(data.banners);
        showVideoList(data.videoList);
    }

    public void showVideoList(List<VideoMultiEntity> videoEntityList) {
        adapter.setNewData(videoEntityList);
    }

    /**
     * While the swipe spinner is active, the dialog is skipped so a pull-to-refresh shows only one
     * indicator.
     */
    @Override
    protected void showLoadingDialog() {
        if (!refreshLayout.isRefreshing()) {
            super.showLoadingDialog();
        }
    }

    /**
     * Ending a load also stops the swipe spinner, whichever way the load was started.
     */
    @Override
    protected void dismissLoadingDialog() {
        super.dismissLoadingDialog();

        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
    }
}
