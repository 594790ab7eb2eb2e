/*
 * Shows a paged, pull-to-refresh list of the user's collected items for the type given to
 * newInstance, loading pages from a CollectionPresenter with the user's token. A tap on a row
 * opens the detail screen that matches the item's type string through EduRouter. The root view is
 * inflated once and cached in rootView. firstLoad limits view lookup, adapter setup and the first
 * page request to the pass that inflated it. setData replaces the list and setData/appendData
 * switch load more on or off using a 10-item page rule, and showLoadError makes the empty view a
 * tap-to-retry control.
 */
package com.obvirio.usermodule.general;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvirio.common.base.view.ReloginFragment;
import com.obvirio.common.router.EduRouter;
import com.obvirio.common.util.Logger;
import com.obvirio.common.util.ScreenUtils;
import com.obvirio.common.widget.recyclerview.DividerItemDecoration;
import com.obvirio.usermodule.R;
import com.obvirio.usermodule.adapter.CollectionAdapter;
import com.obvirio.usermodule.entity.CollectionEntity;
import com.obvirio.usermodule.general.presenter.CollectionPresenter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;

import java.util.List;

public class MyCollectionFragment extends ReloginFragment<CollectionPresenter> {

    private CollectionAdapter adapter;

    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;

    private View rootView;
    private TextView emptyDescView;

    /**
     * Set in createView: true only when a new root view was inflated, false when the cached one is
     * returned, which keeps setup from running twice on the same views.
     */
    private boolean firstLoad;

    /**
     * Read from the "_type" argument in onCreate; every first-page and next-page request sends it.
     */
    private String type;

    public static MyCollectionFragment newInstance(String type) {
        MyCollectionFragment fragment = new MyCollectionFragment();
        Bundle arguments = new Bundle();
        // The key must match the one read back in onCreate.
        arguments.putString("_type", type);
        fragment.setArguments(arguments);
        return fragment;
    }

    private void initRecyclerView() {
        adapter = new CollectionAdapter(null);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new DividerItemDecoration(ScreenUtils.dpToPx(1.0F)));

        View emptyView = LayoutInflater.from(getContext()).inflate(R.layout.empty_view, recyclerView, false);
        emptyDescView = (TextView) emptyView.findViewById(R.id.tv_empty_view_desc);
        // Lets the user retry after showLoadError; setData turns clickability off again so an
        // empty result is not a reload button.
        emptyDescView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.loadFirstPage(getUserToken(), type);
            }
        });

        adapter.setEmptyView(emptyView);
        recyclerView.setAdapter(adapter);
        // The item-click listener is attached to the RecyclerView rather than to the adapter.
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The listener's adapter parameter shadows the field, so the fragment's own
                // adapter is named explicitly to read the clicked item.
                CollectionEntity item = MyCollectionFragment.this.adapter.getData().get(position);
                // Activities and matches share one detail screen, told apart by the second
                // argument, 1 or 2. Any other type string only logs a debug message and nothing
                // opens.
                switch (item.type) {
                    case "activity":
                        EduRouter.navigateToActDetail(item.contentId, 1);
                        break;
                    case "match":
                        EduRouter.navigateToActDetail(item.contentId, 2);
                        break;
                    case "course":
                        EduRouter.navigateToCourseDetail(item.contentId);
                        break;
                    case "news":
                        EduRouter.navigateToHotDetail(item.contentId);
                        break;
                    case "teacher":
                        EduRouter.navigateToTeacherDetail(item.contentId);
                        break;
                    case "video":
                        EduRouter.navigateToVideoDetail(item.contentId);
                        break;
                    case "org":
                        EduRouter.navigateToInstDetail(item.contentId);
                        break;
                    default:
                        Logger.debug("MyCollectionListFragment", "The collection type is error");
                        break;
                }
            }
        });

        // Fires when the user scrolls to the end while load more is enabled; appendData then
        // decides whether another page may follow.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                presenter.loadNextPage(getUserToken(), type);
            }
        }, recyclerView);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Has to run before rootView is assigned, because it tests whether this call inflates the
        // view.
        firstLoad = rootView == null;
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_my_collection, container, false);
        }
        return rootView;
    }

    @Override
    public CollectionPresenter createPresenter() {
        return new CollectionPresenter();
    }

    /**
     * data must be non-null, as isEmpty is called on it. Load more is enabled only when isEnd is
     * false and the page holds at least 10 items: 12 items with isEnd false enable it, 9 items
     * disable it.
     */
    public void setData(List<CollectionEntity> data, boolean isEnd) {
        emptyDescView.setClickable(false);
        if (data.isEmpty()) emptyDescView.setText(R.string.user_no_data);
        adapter.setNewData(data);
        if (!isEnd && data.size() >= 10) {
            adapter.setEnableLoadMore(true);
        } else {
            adapter.setEnableLoadMore(false);
        }
    }

    /**
     * Same 10-item rule: loadMoreComplete allows the next end-of-list request, loadMoreEnd stops
     * them.
     */
    public void appendData(List<CollectionEntity> data, boolean isEnd) {
        adapter.addData(data);
        if (!isEnd && data.size() >= 10) {
            adapter.loadMoreComplete();
        } else {
            adapter.loadMoreEnd();
        }
    }

    @Override
    protected void showLoadingDialog() {
        // The pull-to-refresh spinner already indicates progress, so the dialog is not shown on
        // top of it.
        if (!refreshLayout.isRefreshing()) {
            super.showLoadingDialog();
        }
    }

    @Override
    protected void dismissLoadingDialog() {
        super.dismissLoadingDialog();
        // Clears the refresh spinner along with the dialog once loading finishes.
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
    }

    public void showLoadError() {
        emptyDescView.setClickable(true);
        emptyDescView.setText(R.string.user_load_failed);
    }

    public void showLoadMoreError() {
        adapter.loadMoreFail();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views were found in onViewCreated, which runs earlier in the lifecycle, so they can be
        // wired here.
        if (firstLoad) {
            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    presenter.loadFirstPage(getUserToken(), type);
                }
            });
            initRecyclerView();
            presenter.loadFirstPage(getUserToken(), type);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        type = getArguments().getString("_type");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only the first inflation needs the lookups; a reused root view keeps the fields from
        // before.
        if (firstLoad) {
            refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_my_collection);
            recyclerView = (RecyclerView) view.findViewById(R.id.rv_my_collection);
            refreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorAccent));
        }
    }
}
