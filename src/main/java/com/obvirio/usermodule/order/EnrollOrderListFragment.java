/*
 * Shows one tab of enroll orders in a paged RecyclerView with swipe-to-refresh and load-more,
 * filtered by a status code from the arguments, where -1 means all orders. The root view is
 * inflated once and kept, so the setup in onViewCreated and onActivityCreated runs only on the
 * first pass and in that order: find the views, then build the list and ask
 * MultiStatusOrderPresenter for the first page. setOrders, appendOrders, showLoadFailed and
 * showLoadMoreFailed are the public entry points that fill the list or show errors. Tapping an
 * order opens the detail screen, and a changed status it returns updates this list and is passed
 * to MyEnrollOrderActivity so the other tabs follow.
 */
package com.obvirio.usermodule.order;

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
import com.obvirio.usermodule.adapter.EnrollOrderAdapter;
import com.obvirio.usermodule.entity.OrderEntity;
import com.obvirio.usermodule.order.presenter.MultiStatusOrderPresenter;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

public class EnrollOrderListFragment extends ReloginFragment {

    private RecyclerView recyclerView;
    private EnrollOrderAdapter adapter;

    private SwipeRefreshLayout refreshLayout;

    private View rootView;

    /**
     * True only when createView inflated a new root view; a reused view keeps its adapter and
     * listeners, so setup is skipped.
     */
    private boolean firstLoad;

    private TextView emptyText;

    /**
     * Status code this tab lists, read from the arguments in onCreate; -1 is the all tab.
     */
    private int type;

    /**
     * Adapter position of the last tapped order, used when the detail screen returns; -1 until the
     * first tap.
     */
    private int clickedPosition = -1;

    /**
     * Linear search by id that returns the first matching position, or -1 when nothing matches or
     * the adapter does not exist yet.
     */
    private int indexOfOrder(OrderEntity order) {
        if (adapter != null) {
            List<OrderEntity> orders = adapter.getData();
            for (int i = 0; i < orders.size(); i++) {
                OrderEntity item = orders.get(i);
                if (item.id == order.id) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Stores the status under "_type" because fragment arguments survive recreation, so onCreate
     * can read it back.
     */
    public static EnrollOrderListFragment newInstance(int type) {
        EnrollOrderListFragment fragment = new EnrollOrderListFragment();

        Bundle args = new Bundle();
        args.putInt("_type", type);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Appends at the end of the list, and does nothing before initList has made the adapter.
     */
    private void addOrder(OrderEntity order) {
        if (adapter == null) {
            return;
        }
        adapter.addData(order);
    }

    /**
     * indexOfOrder returns -1 when the adapter is null, so this does nothing in that case too.
     */
    private void removeOrder(OrderEntity order) {
        int index = indexOfOrder(order);
        if (index != -1) {
            adapter.remove(index);
        }
    }

    /**
     * Needs the recyclerView found in onViewCreated. The adapter starts with no data and setOrders
     * fills it later.
     */
    private void initList() {
        adapter = new EnrollOrderAdapter(null);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        View emptyView = LayoutInflater.from(getContext()).inflate(R.layout.empty_view, recyclerView, false);
        emptyText = (TextView) emptyView.findViewById(R.id.tv_empty_view_desc);
        // Starts disabled so that a plain "no data" message does not reload on a tap; only
        // showLoadFailed turns retry on.
        emptyText.setEnabled(false);
        emptyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MultiStatusOrderPresenter) presenter).loadFirstPage(getUserToken(), type);
            }
        });
        adapter.setEmptyView(emptyView);
        recyclerView.setAdapter(adapter);

        // Load-more asks for the next page of the same status. It stays off until setOrders turns
        // it on.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                ((MultiStatusOrderPresenter) presenter).loadNextPage(getUserToken(), type);
            }
        }, recyclerView);
        // Request code 1000 is checked in onActivityResult. The detail screen is started from the
        // host activity, and the activity forwards the result back to this fragment.
        recyclerView.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter baseAdapter, View view, int position) {
                clickedPosition = position;
                OrderEntity entity = adapter.getData().get(position);
                OrderDetailActivity.start(entity.id, getActivity(), 1000);
            }
        });
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A kept rootView means only the fragment's view is being rebuilt, so the old view and its
        // list state are returned instead of a new inflation.
        firstLoad = rootView == null;
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_my_enroll_order_list, container, false);
        }
        return rootView;
    }

    /**
     * Each call returns a new MultiStatusOrderPresenter, and the casts of presenter in this class
     * depend on that type.
     */
    @Override
    public BasePresenter getPresenter() {
        return createPresenter();
    }

    // The "all" tab (-1) updates the item in place; status tabs drop or add it
    public void onOrderStatusChanged(int oldStatus, OrderEntity order) {
        if (type == -1) {
            int index = indexOfOrder(order);
            if (index != -1) {
                OrderEntity entity = adapter.getData().get(index);
                entity.status = order.status;
                adapter.notifyItemChanged(index);
            }
        } else {
            // Example: an order moved from 0 to 2 is removed by the 0 tab and appended by the 2
            // tab, while the 5 tab matches neither status and ignores it.
            if (oldStatus == type) {
                removeOrder(order);
            } else if (type == order.status) {
                addOrder(order);
            }
        }
    }

    /**
     * Replaces the whole list, and a page of fewer than 10 orders counts as the last one. With 7
     * orders and isLastPage false, load-more is still turned off.
     */
    public void setOrders(List<OrderEntity> orders, boolean isLastPage) {
        // A successful load makes the empty text ignore taps again.
        emptyText.setEnabled(false);
        if (orders.isEmpty()) {
            emptyText.setText(R.string.user_no_data);
        }
        adapter.setNewData(orders);
        if (!isLastPage && orders.size() >= 10) {
            adapter.setEnableLoadMore(true);
        } else {
            adapter.setEnableLoadMore(false);
        }
    }

    /**
     * Uses the same 10-item rule as setOrders: a short or last page ends load-more, and any other
     * page resets the footer for the next request.
     */
    public void appendOrders(List<OrderEntity> orders, boolean isLastPage) {
        adapter.addData(orders);
        if (!isLastPage && orders.size() >= 10) {
            adapter.loadMoreComplete();
        } else {
            adapter.loadMoreEnd();
        }
    }

    /**
     * Also stops the swipe spinner, because during pull-to-refresh the spinner is shown in place
     * of the dialog.
     */
    @Override
    public void hideLoading() {
        super.hideLoading();
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
    }

    /**
     * Skips the dialog while the swipe spinner already shows progress, so two indicators never
     * appear at once.
     */
    @Override
    protected void showLoadingDialog() {
        if (!refreshLayout.isRefreshing()) {
            super.showLoadingDialog();
        }
    }

    public MultiStatusOrderPresenter createPresenter() {
        return new MultiStatusOrderPresenter();
    }

    public void showLoadFailed() {
        // A tap on the enabled text retries; a disabled one ignores taps.
        emptyText.setEnabled(true);
        emptyText.setText(R.string.user_load_failed);
    }

    public void showLoadMoreFailed() {
        adapter.loadMoreFail();
    }

    /**
     * Runs after onViewCreated, so refreshLayout and recyclerView are already set when initList
     * uses them.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (firstLoad) {
            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    ((MultiStatusOrderPresenter) presenter).loadFirstPage(getUserToken(), type);
                }
            });
            initList();
            ((MultiStatusOrderPresenter) presenter).loadFirstPage(getUserToken(), type);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the detail request counts, and the detail screen puts "_order_status" in the result
        // only when the status changed.
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK && data != null) {
            int newStatus = data.getIntExtra("_order_status", -1);
            // -1 marks a missing extra. Example: tapping position 3 on the unpaid tab (type 0) and
            // paying returns 1, so that item's status becomes 1 and it is removed from this tab.
            if (newStatus != -1 && clickedPosition != -1) {
                OrderEntity entity = adapter.getData().get(clickedPosition);
                int originalStatus = entity.status;
                entity.status = newStatus;
                // The all tab keeps the item and redraws it. A status tab drops it because its
                // status no longer matches the tab.
                if (type == -1) {
                    adapter.notifyItemChanged(clickedPosition);
                } else {
                    this.adapter.remove(clickedPosition);
                }

                // originalStatus is passed so the activity can reach both the old status tab and
                // the new one.
                FragmentActivity activity = getActivity();
                if (activity != null) {
                    ((MyEnrollOrderActivity) activity).dispatchOrderUpdate(originalStatus, entity);
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        type = getArguments().getInt("_type", -1);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (firstLoad) {
            refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_enroll_order_list);
            recyclerView = (RecyclerView) view.findViewById(R.id.rv_enroll_order_list);
            refreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorAccent));
        }
    }
}
