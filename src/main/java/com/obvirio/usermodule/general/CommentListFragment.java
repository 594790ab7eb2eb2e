/*
 * Shows a paged, pull-to-refresh list of comment entries for the type given to newInstance,
 * requesting pages from a CommentPresenter with the user's token. The root view is inflated once
 * and kept in rootView. firstLoad records whether the current pass built it, so view lookup,
 * listener wiring, adapter setup and the first page request happen only once. setData and
 * appendData take the first and later pages and drive the adapter's load-more state from page size
 * and the end flag, while showLoadError turns the empty view into a retry control.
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
import com.obvirio.common.util.ScreenUtils;
import com.obvirio.common.widget.recyclerview.DividerItemDecoration;
import com.obvirio.usermodule.R;
import com.obvirio.usermodule.adapter.CommentAdapter;
import com.obvirio.usermodule.entity.CommentEntity;
import com.obvirio.usermodule.general.presenter.CommentPresenter;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

public class CommentListFragment extends ReloginFragment<CommentPresenter> {

    private CommentAdapter adapter;

    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;

    private View rootView;
    private TextView emptyDescView;

    /**
     * True only when createView has just inflated a new root view; a pass that reuses rootView
     * clears it, so onViewCreated and onActivityCreated skip their one-time setup.
     */
    private boolean firstLoad;

    /**
     * Read from the arguments in onCreate and sent unchanged with every page request.
     */
    private String type;

    public static CommentListFragment newInstance(String type) {
        CommentListFragment fragment = new CommentListFragment();
        Bundle arguments = new Bundle();
        arguments.putString("_type", type);
        fragment.setArguments(arguments);
        return fragment;
    }

    private void initRecyclerView() {
        // Starts empty; the first page arrives through setData.
        adapter = new CommentAdapter(null);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new DividerItemDecoration(ScreenUtils.dpToPx(1.0F)));

        View emptyView = LayoutInflater.from(getContext()).inflate(R.layout.empty_view, recyclerView, false);
        emptyDescView = (TextView) emptyView.findViewById(R.id.tv_empty_view_desc);
        // Tapping the empty-view text retries the first page; setData makes it unclickable again,
        // so a "no data" message does not trigger reloads.
        emptyDescView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.loadFirstPage(getUserToken(), type);
            }
        });

        adapter.setEmptyView(emptyView);
        recyclerView.setAdapter(adapter);

        // The adapter calls this when the list reaches its end while load more is enabled.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                presenter.loadNextPage(getUserToken(), type);
            }
        }, recyclerView);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must be evaluated before rootView is assigned, since it records whether this call is the
        // one that builds the view.
        firstLoad = rootView == null;
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_my_collection, container, false);
        }
        return rootView;
    }

    @Override
    public CommentPresenter createPresenter() {
        return new CommentPresenter();
    }

    /**
     * Replaces the whole list; data must be non-null since isEmpty is called on it. Load more
     * stays on only for a page of at least 10 items not marked as the end: 10 items with isEnd
     * false enables it, 7 items with isEnd false disables it.
     */
    public void setData(List<CommentEntity> data, boolean isEnd) {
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
     * With the same 10-item rule, loadMoreComplete lets the next scroll to the end request another
     * page, while loadMoreEnd stops further requests.
     */
    public void appendData(List<CommentEntity> data, boolean isEnd) {
        adapter.addData(data);
        if (!isEnd && data.size() >= 10) {
            adapter.loadMoreComplete();
        } else {
            adapter.loadMoreEnd();
        }
    }

    @Override
    protected void showLoadingDialog() {
        // During a pull-to-refresh the spinner already shows progress, so the dialog is skipped.
        if (!refreshLayout.isRefreshing()) {
            super.showLoadingDialog();
        }
    }

    @Override
    protected void dismissLoadingDialog() {
        super.dismissLoadingDialog();
        // Also stops the pull-to-refresh spinner, so both indicators end together.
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
        // onViewCreated runs before this in the fragment lifecycle, so refreshLayout and
        // recyclerView are already set when the listener and adapter are wired here.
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
        // Assumes creation through newInstance; without arguments getArguments returns null.
        type = getArguments().getString("_type");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (firstLoad) {
            refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_my_collection);
            recyclerView = (RecyclerView) view.findViewById(R.id.rv_my_collection);
            refreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorAccent));
        }
    }
}
