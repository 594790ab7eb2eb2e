/*
 * Shows a paged list of complaints filtered by one status, which is fixed when the fragment is
 * created. The list supports pull-to-refresh, load-more, and an empty view that can be tapped to
 * retry. The presenter is asked for the first page on start, refresh or retry, and for the next
 * page when the list scrolls to its end. Results come back through setComplains, appendComplains
 * and the two failure methods. Tapping an item opens the detail screen with request code 1000 and
 * remembers the position. When the host activity forwards the result, a changed complaint is
 * removed here and handed to the activity, which passes it to the lists whose status matches.
 */
package com.obvirio.usermodule.complain;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvirio.common.base.contract.BasePresenter;
import com.obvirio.common.base.view.ReloginFragment;
import com.obvirio.usermodule.R;
import com.obvirio.usermodule.adapter.ComplainAdapter;
import com.obvirio.usermodule.complain.presenter.ComplainListPresenter;
import com.obvirio.usermodule.entity.ComplainEntity;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

/**
 * 我的投诉
 */

public class ComplainListFragment extends ReloginFragment {

    private ComplainAdapter adapter;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private TextView emptyDescView;
    // 投诉列表的状态
    private int status;
    /**
     * Index of the last tapped item, read when the detail screen returns; it stays -1 until the
     * first tap.
     */
    private int clickedPosition = -1;

    /**
     * The status is stored in the arguments bundle, which onCreate reads back and which is kept
     * when the fragment is recreated.
     */
    public static ComplainListFragment newInstance(int status) {
        ComplainListFragment fragment = new ComplainListFragment();
        Bundle args = new Bundle();
        args.putInt("_status", status);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Appends at the end of the list. It does nothing before initRecyclerView has created the
     * adapter.
     */
    private void addComplain(ComplainEntity complain) {
        if (adapter != null) {
            adapter.addData(complain);
        }
    }

    private void removeComplain(ComplainEntity entity) {
        int index = indexOfComplain(entity);
        if (index != -1) {
            adapter.remove(index);
        }
    }

    /**
     * Matches by id, so an entity taken from another list's data still finds its entry here.
     * Returns -1 when the entity is absent or there is no adapter yet.
     */
    private int indexOfComplain(ComplainEntity entity) {
        if (adapter != null) {
            List<ComplainEntity> complains = adapter.getData();
            for (int i = 0; i < complains.size(); i++) {
                if (complains.get(i).id == entity.id) {
                    return i;
                }
            }
        }

        return -1;
    }

    private void initRecyclerView() {
        adapter = new ComplainAdapter(null);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        View view = LayoutInflater.from(getContext())
                .inflate(R.layout.empty_view, recyclerView, false);
        emptyDescView = (TextView) view.findViewById(R.id.tv_empty_view_desc);
        // Retries the first page on tap. The view is clickable only after showLoadFailed, and
        // setComplains turns that off again.
        emptyDescView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ComplainListPresenter) presenter).loadFirstPage(getUserToken(), status);
            }
        });
        adapter.setEmptyView(view);
        recyclerView.setAdapter(adapter);
        // position indexes the adapter's data. The fragment's own adapter is named explicitly
        // because the parameter shadows the field. The host activity receives the result and
        // forwards it to the current page.
        recyclerView.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                clickedPosition = position;
                ComplainDetailActivity.start(
                        ComplainListFragment.this.adapter.getData().get(position).id, getActivity(),1000);
            }
        });
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                ((ComplainListPresenter) presenter).loadNextPage(getUserToken(), status);
            }
        }, recyclerView);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_complain, container, false);
    }

    @Override
    public BasePresenter getPresenter() {
        return createPresenter();
    }

    /**
     * Called by the host activity for lists other than the one that launched the detail screen.
     * Example: a complaint moving from 1 to 3 is removed from the status-1 list and added to the
     * status-3 list, while the status-2 list ignores it.
     */
    public void onComplainStatusChanged(int oldStatus, ComplainEntity complainEntity) {
        if (oldStatus == status) {
            removeComplain(complainEntity);
        } else if (status == complainEntity.status) {
            addComplain(complainEntity);
        }
    }

    public void setComplains(List<ComplainEntity> complains, boolean lastPage) {
        emptyDescView.setClickable(false);
        if (complains.isEmpty()) {
            emptyDescView.setText(R.string.user_no_data);
        }
        adapter.setNewData(complains);
        // A page shorter than 10 items is treated as the end. For example, 7 items disable
        // load-more even when lastPage is false.
        if (lastPage || complains.size() < 10)
            adapter.setEnableLoadMore(false);
        else
            adapter.setEnableLoadMore(true);
    }

    public void appendComplains(List<ComplainEntity> complains, boolean lastPage) {
        adapter.addData(complains);
        // Applies the same rule to appended pages: loadMoreEnd stops further requests, and
        // loadMoreComplete allows the next one.
        if (lastPage || complains.size() < 10)
            adapter.loadMoreEnd();
        else
            adapter.loadMoreComplete();
    }

    @Override
    public void hideLoading() {
        super.hideLoading();
        // Stops the pull-to-refresh spinner as well as the normal loading indicator.
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    protected void showLoadingDialog() {
        // During a pull-to-refresh the swipe spinner already shows progress, so the dialog is
        // skipped.
        if (!refreshLayout.isRefreshing()) {
            super.showLoadingDialog();
        }
    }

    public ComplainListPresenter createPresenter() {
        return new ComplainListPresenter();
    }

    public void showLoadFailed() {
        emptyDescView.setClickable(true);
        emptyDescView.setText(R.string.user_load_failed);
    }

    public void showLoadMoreFailed() {
        adapter.loadMoreFail();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                ((ComplainListPresenter) presenter).loadFirstPage(getUserToken(), status);
            }
        });

        // Runs after onViewCreated has bound refreshLayout and recyclerView.
        initRecyclerView();
        ((ComplainListPresenter) presenter).loadFirstPage(getUserToken(), status);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1000 &&
                resultCode == Activity.RESULT_OK && data != null) {
            int status = data.getIntExtra("_complain_status", -1);
            // Without a returned status or a remembered tap there is nothing to update.
            if (status == -1 || clickedPosition == -1) {
                return;
            }

            // The tapped item always leaves this list. Its status is changed first, then the
            // activity is told the old status so that it can update the other lists.
            ComplainEntity complain = adapter.getData().get(clickedPosition);
            int oldStatus = complain.status;
            complain.status = status;
            adapter.remove(clickedPosition);
            FragmentActivity activity = getActivity();
            if (activity != null) {
                ((MyComplainActivity)activity).onComplainStatusChanged(oldStatus, complain);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Reads the status that newInstance put into the arguments.
        status = args.getInt("_status");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_my_complain);
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_my_complain);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimaryAccent));
    }
}
