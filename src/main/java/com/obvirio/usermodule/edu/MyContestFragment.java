/*
 * Shows one tab of the user's contests as a two-column grid with pull-to-refresh and paging,
 * filtered by the type held in the fragment arguments. The root view is inflated once and reused.
 * Views are bound in onViewCreated, and listeners, the adapter and the first load are set up in
 * onActivityCreated, only when the root was freshly inflated. Every request goes to the contest
 * presenter with the user token and type. The public show and append methods move results and
 * failures into the adapter and the placeholder text.
 */
package com.obvirio.usermodule.edu;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvirio.common.base.contract.BasePresenter;
import com.obvirio.common.base.view.ReloginFragment;
import com.obvirio.common.router.EduRouter;
import com.obvirio.usermodule.R;
import com.obvirio.usermodule.adapter.ActContestAdapter;
import com.obvirio.usermodule.edu.presenter.ContestPresenter;
import com.obvirio.usermodule.entity.ContestEntity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;

import java.util.List;

public class MyContestFragment extends ReloginFragment<ContestPresenter> {

    /**
     * Filter passed to every contest request; MyActOrContestActivity uses 2, 4 or 5.
     */
    private int type;

    private View rootView;
    /**
     * Set by createView, and true only for a freshly inflated root; it stops onViewCreated and
     * onActivityCreated from repeating their setup on a reused view.
     */
    private boolean isFirstCreate;
    private SwipeRefreshLayout swipeRefresh;
    private RecyclerView recyclerView;
    private ActContestAdapter<ContestEntity> adapter;

    /**
     * onCreate reads "_type" back from these arguments, so instances must come from here or
     * getArguments returns null there.
     */
    public static MyContestFragment newInstance(int type) {
        MyContestFragment fragment = new MyContestFragment();

        Bundle args = new Bundle();
        args.putInt("_type", type);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Placeholder text for an empty list, which acts as a retry button only while enabled.
     */
    private TextView emptyDesc;

    //初始化recyclerView
    private void initRecyclerView() {
        adapter = new ActContestAdapter<>(null);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        View emptyView = LayoutInflater.from(getContext()).inflate(R.layout.empty_view, recyclerView, false);
        emptyDesc = (TextView) emptyView.findViewById(R.id.tv_empty_view_desc);
        // Disabled at first so taps do nothing before any failure.
        emptyDesc.setEnabled(false);
        emptyDesc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A retry repeats the full first-page load, as refresh does.
                presenter.loadContests(getUserToken(), type);
            }
        });
        adapter.setEmptyView(emptyView);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Takes the entity from the field adapter at the tapped position and passes 2 with
                // its id, where the activity list passes 1.
                ContestEntity contestEntity = MyContestFragment.this.adapter.getData().get(position);
                EduRouter.navigateToActDetail(contestEntity.id, 2);
            }
        });
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Requests the following page for the same token and type.
                presenter.loadMoreContests(getUserToken(), type);
            }
        }, recyclerView);
    }

    // the root view is inflated only once and reused when the view is recreated
    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Checked before inflation, since rootView is set right after.
        isFirstCreate = rootView == null;
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_my_contest, container, false);
        }
        return rootView;
    }

    @Override
    public ContestPresenter getPresenter() {
        // Returns a fresh ContestPresenter on every call.
        return createPresenter();
    }

    public void showData(List<ContestEntity> data, boolean enableLoadMore) {
        // Any successful result disables retry taps.
        emptyDesc.setEnabled(false);
        if (data.isEmpty()) {
            // The no-data text is set only for an empty result; otherwise the earlier text stays.
            emptyDesc.setText(R.string.user_no_data);
        }
        adapter.setNewData(data);
        // Enabled only for a false flag with 10 or more items: 12 items and false allow load-more,
        // while 5 items or a true flag turn it off.
        if (!enableLoadMore && data.size() >= 10) {
            adapter.setEnableLoadMore(true);
        } else {
            adapter.setEnableLoadMore(false);
        }
    }

    public void appendData(List<ContestEntity> canReserveEntities, boolean disableLoadMoreIfNotFullPage) {
        adapter.addData(canReserveEntities);
        // With a false flag and 10 items the page completes and more may load; with 3 items or a
        // true flag load-more ends.
        if (!disableLoadMoreIfNotFullPage && canReserveEntities.size() >= 10) {
            adapter.loadMoreComplete();
        } else {
            adapter.loadMoreEnd();
        }
    }

    /**
     * Skips the dialog while the pull-to-refresh spinner already shows progress.
     */
    @Override
    protected void showLoadingDialog() {
        //如果下拉条没有在刷新则显示对话框
        if (!swipeRefresh.isRefreshing()) {
            super.showLoadingDialog();
        }
    }

    @Override
    protected void dismissLoadingDialog() {
        super.dismissLoadingDialog();
        // Ending any load also stops the refresh spinner.
        if (swipeRefresh.isRefreshing()) {
            swipeRefresh.setRefreshing(false);
        }
    }

    public ContestPresenter createPresenter() {
        return new ContestPresenter();
    }

    //还原recyclerView状态，即加载出错
    public void showLoadFailed() {
        // Enabled text makes the placeholder tap reload contests.
        emptyDesc.setEnabled(true);
        emptyDesc.setText(R.string.user_load_failed_try_again);
    }

    //还原加载更多状态，即加载失败
    public void showLoadMoreFailed() {
        // Leaves the loaded items in place and puts only the load-more footer into its failed
        // state.
        adapter.loadMoreFail();
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // swipeRefresh and recyclerView were set in onViewCreated, which runs first; a reused root
        // skips this and keeps its adapter and data.
        if (isFirstCreate) {
            swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    presenter.loadContests(getUserToken(), type);
                }
            });
            initRecyclerView();
            // Initial load for this tab's type.
            presenter.loadContests(getUserToken(), type);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        type = getArguments().getInt("_type");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (isFirstCreate) {
            // Found only on first creation; a reused root still has the same children.
            swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.refresh_my_contest);
            recyclerView = (RecyclerView) view.findViewById(R.id.rv_my_contest);
            swipeRefresh.setColorSchemeColors(getResources().getColor(R.color.colorAccent));
        }
    }
}
