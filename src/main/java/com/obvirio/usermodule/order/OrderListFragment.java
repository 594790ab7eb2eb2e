/*
 * Shows one paged list of orders for a single order type, with pull-to-refresh, a retry-on-tap
 * empty view and load-more paging driven by an EnrollOrderPresenter. The type is read from the
 * arguments in onCreate, and createView keeps one root view across recreations, so onViewCreated
 * and onActivityCreated set up views and start the first load only when that root view was first
 * inflated. The presenter reports back through showOrders, appendOrders, showLoadFailed and
 * loadMoreFailed. Tapping a row opens OrderDetailActivity with request code 1000, and
 * onActivityResult applies the returned status to that row and forwards the change to the host
 * activity; updateOrder lets a caller apply a status change made in another list.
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
import com.obvirio.usermodule.order.presenter.EnrollOrderPresenter;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

public class OrderListFragment extends ReloginFragment {

    /**
     * -1 marks the list that keeps every order in place when its status changes; any other value
     * is compared against order status, so such a list gains or loses orders as statuses change.
     */
    private int orderType;
    /**
     * Kept after the first inflate so later createView calls return the same view tree with its
     * listeners and adapter already attached.
     */
    private View rootView;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private TextView emptyText;
    private EnrollOrderAdapter adapter;
    /**
     * True only for the createView call that inflated rootView; gates all one-time setup.
     */
    private boolean isFirstCreate;
    /**
     * Adapter position of the last tapped row, -1 until a tap; onActivityResult uses it to find
     * the order the detail screen changed.
     */
    private int clickedPosition = -1;

    /**
     * 用于获取订单在列表中的索引位置
     */
    private int indexOfOrder(OrderEntity entity) {
        // Compares ids, not references, so any entity with the same id matches; returns -1 before
        // the adapter exists or when no id matches.
        if (adapter != null) {
            List<OrderEntity> data = adapter.getData();
            for (int i = 0; i < data.size(); i++) {
                if (data.get(i).id == entity.id) {
                    return i;
                }
            }
        }
        return -1;
    }

    public static OrderListFragment newInstance(int type) {
        // Stores the type under "_type", which onCreate reads back with -1 as the default.
        OrderListFragment fragment = new OrderListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("_type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void addOrder(OrderEntity orderEntity) {
        // Appends at the end of the list; does nothing before initRecyclerView has built the
        // adapter.
        if (adapter != null) {
            adapter.addData(orderEntity);
        }
    }

    private void removeOrder(OrderEntity orderEntity) {
        // Nothing is removed when the id is absent; an index other than -1 also implies the
        // adapter exists.
        int index = indexOfOrder(orderEntity);
        if (index != -1) {
            adapter.remove(index);
        }
    }

    /**
     * Builds the adapter with no data, attaches the empty view, row taps and load-more; emptyText
     * and adapter are first assigned here, so every presenter callback needs this to have run.
     */
    private void initRecyclerView() {
        adapter = new EnrollOrderAdapter(null, "video");
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // empty view
        View view = LayoutInflater.from(getContext()).inflate(R.layout.empty_view, recyclerView, false);
        emptyText = (TextView) view.findViewById(R.id.tv_empty_view_desc);
        emptyText.setEnabled(false); // initial loading
        // Retry handler for the empty view: reloads page one of this list's type, and only fires
        // once showLoadFailed has enabled the text.
        emptyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((EnrollOrderPresenter) presenter).loadFirstPage(getUserToken(), orderType);
            }
        });
        adapter.setEmptyView(view);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Recorded before opening the detail screen so the result can be matched back to
                // this row.
                clickedPosition = position;
                OrderEntity order = OrderListFragment.this.adapter.getData().get(position);
                // Request code 1000 is the one onActivityResult checks for.
                OrderDetailActivity.start(order.id, getActivity(), 1000);
            }
        });
        // Requests the next page while load-more is enabled; the page number itself lives in the
        // presenter.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // load next page
                ((EnrollOrderPresenter) presenter).loadNextPage(getUserToken(), orderType);
            }
        }, recyclerView);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // True only when nothing was inflated yet; on later creations the old view is reused and
        // the setup in onViewCreated and onActivityCreated is skipped.
        isFirstCreate = rootView == null;
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_my_enroll_order_list, container, false);
        }
        return rootView;
    }

    @Override
    public BasePresenter getPresenter() {
        // Creates a new EnrollOrderPresenter on every call; the rest of the fragment casts
        // presenter to that type.
        return newPresenter();
    }

    /**
     * 修改订单状态，同时在界面上进行更新
     *
     * @param prevStatus 修改前的订单状态
     * @param order      修改后的订单
     */
    public void updateOrder(int prevStatus, OrderEntity order) {
        // Example: the -1 list just changes the row's status in place; a list of type 2 drops an
        // order whose previous status was 2 and appends one whose new status is 2.
        if (orderType == -1) {
            // Only the status field is copied onto the row already held by the adapter.
            int index = indexOfOrder(order);
            if (index != -1) {
                // 更新列表中的订单状态
                adapter.getData().get(index).status = order.status;
                adapter.notifyItemChanged(index);
            }
        } else {
            // 更新“全部订单”之外订单列表
            if (prevStatus == orderType) {
                // Checked before the add branch, so an order whose old and new status both equal
                // this type is removed and not added back.
                removeOrder(order);
            } else if (orderType == order.status) {
                // 更新订单状态刚好是其他订单列表的类型
                addOrder(order);
            }
        }
    }

    /**
     * 回显订单数据（第一页数据）
     *
     * @param data       数据
     * @param isLastPage 是否为最后一页
     */
    public void showOrders(List<OrderEntity> data, boolean isLastPage) {
        // Runs for every successful first-page load, including pull-to-refresh and the empty-view
        // retry.
        emptyText.setClickable(false);
        if (data.isEmpty()) {
            // Only the empty case changes the text; the empty view shows whatever text it last had
            // otherwise.
            emptyText.setText(R.string.user_no_data);
        }
        // Replaces the whole list, so a refresh drops previously appended pages.
        adapter.setNewData(data);
        // 如果是最后一页，或者当前页数据总数小于服务端定义的分页值（如：10，如果小于10，说明已经是最后一页）
        if (isLastPage || data.size() < 10) {
            // Example: 9 items turns load-more off even when isLastPage is false; exactly 10 with
            // isLastPage false keeps it on.
            adapter.setEnableLoadMore(false);
        } else {
            adapter.setEnableLoadMore(true);
        }
    }

    /**
     * 回显订单数据（后续页面数据）
     *
     * @param data       数据
     * @param isLastPage 是否为最后一页
     */
    public void appendOrders(List<OrderEntity> data, boolean isLastPage) {
        // Appends the page after the rows already shown; the same 10-item rule decides whether
        // paging ends.
        adapter.addData(data);
        // 如果是最后一页，或者当前页数据总数小于服务端定义的分页值（如：10，如果小于10，说明已经是最后一页）
        if (isLastPage || data.size() < 10) {
            // loadMoreEnd ends paging for this list, while loadMoreComplete lets the next scroll
            // to the bottom request another page.
            adapter.loadMoreEnd();
        } else {
            adapter.loadMoreComplete();
        }
    }

    @Override
    public void hideLoading() {
        // A swipe-started load shows no dialog, so the refresh spinner has to be stopped here as
        // well.
        super.hideLoading();
        // 关闭下拉刷新小图标
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    protected void showLoadingDialog() {
        // 下拉刷新时不显示加载对话框
        if (!refreshLayout.isRefreshing()) {
            // Only loads not started by a swipe get the dialog, so the two indicators never show
            // together.
            super.showLoadingDialog();
        }
    }

    public EnrollOrderPresenter newPresenter() {
        return new EnrollOrderPresenter();
    }

    /**
     * Called when a first-page load fails.
     */
    public void showLoadFailed() {
        // A tap on the enabled text retries; a disabled one ignores taps.
        emptyText.setEnabled(true);
        emptyText.setText(R.string.user_load_failed);
    }

    public void loadMoreFailed() {
        // The presenter leaves pageNumber unchanged on failure, so a retried load-more asks for
        // the same page again.
        adapter.loadMoreFail();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs once per inflated view; refreshLayout and recyclerView come from onViewCreated,
        // which runs first.
        if (isFirstCreate) {
            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    ((EnrollOrderPresenter) presenter).loadFirstPage(getUserToken(), orderType);
                }
            });
            // The adapter and emptyText must exist before the first load so showOrders has
            // something to fill.
            initRecyclerView();
            ((EnrollOrderPresenter) presenter).loadFirstPage(getUserToken(), orderType);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than an OK from request 1000 carrying data are ignored.
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK && data != null) {
            // The extra holds the order's new status; -1 means none was sent and nothing changes.
            int prevStatus = data.getIntExtra("_order_status", -1);
            if (prevStatus != -1 && clickedPosition != -1) {
                OrderEntity orderEntity = adapter.getData().get(clickedPosition);
                // 更新移除列表中的订单，并将变更更新的adapter中的列表数据
                int orderPrevStatus = orderEntity.status;
                orderEntity.status = prevStatus;
                // 对于全部订单，只是显示在原来的位置
                if (orderType == -1) {
                    // The -1 list keeps the order at its position and only redraws it.
                    adapter.notifyItemChanged(clickedPosition);
                } else {
                    // A typed list drops the row whatever the new status is.
                    adapter.remove(clickedPosition);
                }
                // 更新父类相应的订单数据显示，如果对应列表 已经加载过，从中移除，并添加到当前列表中
                FragmentActivity activity = getActivity();
                // getActivity is null once the fragment is detached; the cast requires the host to
                // be MyVideoOrderActivity.
                if (activity != null) {
                    ((MyVideoOrderActivity) activity).dispatchOrderUpdate(orderPrevStatus, orderEntity);
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // -1 when no "_type" argument was set, which makes this the list that keeps orders in
        // place.
        orderType = getArguments().getInt("_type", -1);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // View lookups happen only on the first inflate; later creations keep using the same views
        // inside the reused root.
        if (isFirstCreate) {
            refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_enroll_order_list);
            recyclerView = (RecyclerView) view.findViewById(R.id.rv_enroll_order_list);
            refreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorAccent));
        }
    }
}
