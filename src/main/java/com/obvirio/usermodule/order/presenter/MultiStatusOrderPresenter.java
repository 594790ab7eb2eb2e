/*
 * Loads orders page by page for EnrollOrderListFragment, filtering by a fixed set of statuses and
 * by the caller's business type. pageNumber is shared: loadFirstPage resets it to 1, and both
 * loads increment it only after a successful response, so a failed next page is asked for again
 * with the same number. Results go to setOrders or appendOrders, failures to showLoadFailed or
 * showLoadMoreFailed, each request bound to the fragment's DESTROY_VIEW event and delivered on the
 * main thread.
 */
package com.obvirio.usermodule.order.presenter;

import android.text.TextUtils;

import com.obvirio.common.base.view.RxFragment;
import com.obvirio.common.entity.BaseListEntity;
import com.obvirio.common.base.contract.ReloginView;
import com.obvirio.common.net.BaseHttpSubscriber;
import com.obvirio.common.net.RxSchedulers;
import com.obvirio.common.net.ProgressHttpSubscriber;
import com.obvirio.usermodule.entity.OrderEntity;
import com.obvirio.usermodule.order.EnrollOrderListFragment;
import com.obvirio.usermodule.presenter.UserPresenterProvider;

public class MultiStatusOrderPresenter extends UserPresenterProvider<EnrollOrderListFragment> {

    /**
     * Next page to request, counted from 1.
     */
    private int pageNumber = 1;
    /**
     * Replaced in the constructor, so every request sends the joined status list, not an empty
     * string.
     */
    private String statusFilter = "";

    /**
     * TextUtils.join gives the string "3,2,1,6", in that order.
     */
    public MultiStatusOrderPresenter() {
        // 要查询的订单状态
        statusFilter = TextUtils.join(",", new Integer[] {
            Integer.valueOf(3),
            Integer.valueOf(2),
            Integer.valueOf(1),
            Integer.valueOf(6)});
    }

    public void loadFirstPage(String userToken, int businessType) {
        pageNumber = 1;
        // The status list goes second and businessType third, the same slots the single-type
        // presenter fills with "4" and orderType.
        model.getOrderList(userToken, statusFilter, businessType, pageNumber)
            .compose(view.bindUntilEvent(RxFragment.FragmentLifeEvent.DESTROY_VIEW))
            .compose(RxSchedulers.ioToMainFlowable())
            .subscribe(new ProgressHttpSubscriber<BaseListEntity<OrderEntity>>(((ReloginView) view)) {
                @Override
                protected void onSuccess(BaseListEntity<OrderEntity> orderListEntity) {
                    view.setOrders(orderListEntity.list, orderListEntity.lastPage);
                    // Example: after the first page succeeds this is 2, so the next load-more
                    // requests page 2.
                    pageNumber++;
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    view.showLoadFailed();
                }
            });
    }
    public void loadNextPage(String userToken, int businessType) {
        // Continues from the current pageNumber without resetting it.
        model.getOrderList(userToken, statusFilter, businessType, pageNumber)
            .compose(view.bindUntilEvent(RxFragment.FragmentLifeEvent.DESTROY_VIEW))
            .compose(RxSchedulers.ioToMainFlowable())
            .subscribe(new BaseHttpSubscriber<BaseListEntity<OrderEntity>>(((ReloginView) view)) {
                @Override
                protected void onSuccess(BaseListEntity<OrderEntity> orderListEntity) {
                    view.appendOrders(orderListEntity.list, orderListEntity.lastPage);
                    // Incremented only on success, so a failed page is requested again next time.
                    pageNumber++;
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    // Only the footer reports the failure; the rows already shown stay.
                    view.showLoadMoreFailed();
                }
            });
    }
}
