/*
 * Shows one page-by-page list of orders of a single type, fetched through OrderListPresenter. The
 * root view is kept across view recreation, and the firstInflate flag makes view lookup, listener
 * setup and the first load run only once. The presenter reports back through setOrders,
 * appendOrders, showLoadFailed and showLoadMoreFailed. Tapping a row opens the detail screen with
 * request code 1000. A changed status that comes back from it updates or removes the row and is
 * passed to the hosting MyMallOrderActivity. updateOrder applies a change made in another list to
 * this one.
 */
package com.obvirio.mallmodule.order;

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

import com.obvirio.common.util.UserPrefs;
import com.obvirio.common.base.contract.BasePresenter;
import com.obvirio.common.base.view.ReloginFragment;
import com.obvirio.mallmodule.R;
import com.obvirio.mallmodule.adapter.OrderAdapter;
import com.obvirio.mallmodule.entity.OrderEntity;
import com.obvirio.mallmodule.order.presenter.OrderListPresenter;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

public class OrderListFragment extends ReloginFragment {

    /**
     * Read from the arguments in onCreate, and -1 if absent. It is sent with every presenter load
     * and compared with order statuses in updateOrder.
     */
    private int orderType;

    private static final String ARG_ORDER_TYPE = "_type";

    private OrderAdapter adapter;
    private TextView emptyDesc;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;

    /**
     * True only when createView has just built a new root view. onViewCreated and
     * onActivityCreated check it, so a returned cached view is not set up a second time.
     */
    private boolean firstInflate;

    private View rootView;

    /**
     * A page holding at least this many orders may have more after it. For example, 20 orders
     * enable load-more and 7 orders disable it.
     */
    private int pageSize = 20;

    /**
     * Index of the last tapped row, and -1 until a row is tapped. onActivityResult uses it to find
     * the entity the detail screen changed.
     */
    private int clickedPosition = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // newInstance stores the type under ARG_ORDER_TYPE, and this line reads it back.
        orderType = getArguments().getInt(ARG_ORDER_TYPE, -1);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This must be read before the block below assigns rootView, or it would always be false.
        firstInflate = rootView == null;

        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_my_enroll_order_list, container, false);
        }

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (firstInflate) {
            refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_enroll_order_list);
            recyclerView = (RecyclerView) view.findViewById(R.id.rv_enroll_order_list);
            refreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorAccent));
        }
    }

    public static OrderListFragment newInstance(int orderType) {
        OrderListFragment fragment = new OrderListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(ARG_ORDER_TYPE, orderType);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Needs recyclerView from onViewCreated. It runs in onActivityCreated before the first load,
     * so setOrders finds the adapter and emptyDesc ready.
     */
    private void initViews() {
        adapter = new OrderAdapter(null);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        View emptyView = LayoutInflater.from(getContext()).inflate(R.layout.empty_view, recyclerView, false);
        emptyDesc = (TextView) emptyView.findViewById(R.id.tv_empty_view_desc);
        // Tapping the empty-view text retries the first page. The text is clickable only after
        // showLoadFailed.
        emptyDesc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((OrderListPresenter) presenter).loadFirstPage(UserPrefs.getUserId(), getUserToken(), orderType);
            }
        });
        adapter.setEmptyView(emptyView);

        recyclerView.setAdapter(adapter);
        // Records the position and opens the detail screen with request code 1000, which
        // onActivityResult matches.
        recyclerView.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                clickedPosition = position;
                // The outer adapter is named explicitly because the callback parameter of the same
                // name shadows it.
                OrderEntity orderEntity = (OrderEntity) OrderListFragment.this.adapter.getData().get(position);

                MallOrderDetailActivity.start(orderEntity.id, getActivity(), 1000);
            }
        });
        // The presenter keeps the page number, so this only asks it for the next page.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                ((OrderListPresenter) presenter).loadNextPage(UserPrefs.getUserId(), getUserToken(), orderType);
            }
        }, recyclerView);
    }

    @Override
    public void hideLoading() {
        super.hideLoading();
        // Stops the pull-to-refresh spinner as well as the base loading state.
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    protected void showLoadingDialog() {
        // While pull-to-refresh already shows its spinner, the loading dialog is skipped.
        if (!refreshLayout.isRefreshing()) {
            super.showLoadingDialog();
        }
    }

    public void showLoadFailed() {
        emptyDesc.setClickable(true);
        emptyDesc.setText(R.string.mall_load_data_failed);
    }

    public void setOrders(List<OrderEntity> orders) {
        // Turns retry off so that the "no data" text does nothing when tapped.
        emptyDesc.setClickable(false);

        if (orders == null || orders.isEmpty()) {
            emptyDesc.setText(R.string.mall_no_data);
        }

        adapter.setNewData(orders);

        // A full page (size at least 20) turns load-more on. A short or null page turns it off.
        if (orders != null && orders.size() >= pageSize) {
            adapter.setEnableLoadMore(true);
        } else {
            adapter.setEnableLoadMore(false);
        }
    }

    public void appendOrders(List<OrderEntity> orders) {
        adapter.addData(orders);

        // A short page marks the end, so no further load-more is triggered. A full page lets the
        // next scroll request another one.
        if (orders.size() < pageSize) {
            adapter.loadMoreEnd();
        } else {
            adapter.loadMoreComplete();
        }
    }

    public void showLoadMoreFailed() {
        adapter.loadMoreFail();
    }

    public OrderListPresenter newPresenter() {
        return new OrderListPresenter();
    }

    @Override
    public OrderListPresenter getPresenter() {
        return newPresenter();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (firstInflate) {
            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    ((OrderListPresenter) presenter).loadFirstPage(UserPrefs.getUserId(), getUserToken(), orderType);
                }
            });
            initViews();
            ((OrderListPresenter) presenter).loadFirstPage(UserPrefs.getUserId(), getUserToken(), orderType);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reacts only to the detail screen's request code, and only when it returns OK with data
        // carrying a status.
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK && data != null) {
            int changedOrderStatus = data.getIntExtra("_order_status", -1);
            if (changedOrderStatus != -1 && clickedPosition != -1) {
                OrderEntity orderEntity = (OrderEntity) this.adapter.getData().get(clickedPosition);
                int oldOrderStatus = orderEntity.status;
                orderEntity.status = changedOrderStatus;
                // the -2457 list holds every status, so its rows are updated in place
                if (orderType == -2457) {
                    this.adapter.notifyItemChanged(clickedPosition);
                } else {
                    // In any list other than -2457, the changed order's row is dropped.
                    this.adapter.remove(clickedPosition);
                }

                // The old status is passed on so that the host can move the order between its
                // other lists.
                FragmentActivity activity = getActivity();
                if (activity != null) {
                    ((MyMallOrderActivity) activity).notifyOrderChanged(oldOrderStatus, orderEntity);
                }
            }
        }
    }

    /**
     * For the -2457 list, the row matching by id gets the new status in place. Any other list
     * removes the order if the old status equals orderType, or appends it if the new status does.
     * For example, with orderType 2, a change from 1 to 2 appends the order and a change from 2 to
     * 3 removes it.
     */
    public void updateOrder(int oldOrderStatus, OrderEntity orderEntity) {
        if (orderType == -2457) {
            int position = findPosition(orderEntity);
            if (position != -1) {
                ((OrderEntity) adapter.getData().get(position)).status = orderEntity.status;
                adapter.notifyItemChanged(position);
            }
        } else {
            if (oldOrderStatus == orderType) {
                removeOrder(orderEntity);
            } else {
                if (orderType == orderEntity.status) {
                    addOrder(orderEntity);
                }
            }
        }
    }

    /**
     * Does nothing if initViews has not yet created the adapter.
     */
    private void addOrder(OrderEntity orderEntity) {
        if (adapter != null) {
            adapter.addData(orderEntity);
        }
    }

    private void removeOrder(OrderEntity orderEntity) {
        int position = findPosition(orderEntity);
        if (position != -1) {
            adapter.remove(position);
        }
    }

    /**
     * Linear search by id using ==. It returns -1 when there is no match or no adapter.
     */
    private int findPosition(OrderEntity orderEntity) {
        if (adapter != null) {
            List<OrderEntity> newData = adapter.getData();
            for (int i = 0; i < newData.size(); i++) {
                if (newData.get(i).id == orderEntity.id) {
                    return i;
                }
            }
        }
        return -1;
    }
}
