/*
 * Loads orders of one type page by page for OrderListFragment and hands the results back to it.
 * Both methods share pageNumber: loadFirstPage resets it to 1, and each method increments it only
 * after a successful response. Every request is bound to the fragment's DESTROY_VIEW event and
 * delivered on the main thread; the first page uses a ProgressHttpSubscriber, later pages a
 * BaseHttpSubscriber.
 */
package com.obvirio.usermodule.order.presenter;

import com.obvirio.common.base.view.RxFragment;
import com.obvirio.common.base.contract.ReloginView;
import com.obvirio.common.entity.BaseListEntity;
import com.obvirio.common.net.BaseHttpSubscriber;
import com.obvirio.common.net.RxSchedulers;
import com.obvirio.common.net.ProgressHttpSubscriber;
import com.obvirio.usermodule.entity.OrderEntity;
import com.obvirio.usermodule.order.OrderListFragment;
import com.obvirio.usermodule.presenter.UserPresenterProvider;

public class EnrollOrderPresenter extends UserPresenterProvider<OrderListFragment> {

    /**
     * Page the next request will ask for, counted from 1.
     */
    private int pageNumber = 1;

    public void loadFirstPage(String userToken, int orderType) {
        pageNumber = 1;
        // The second argument is always the string "4"; the fragment's orderType goes in third.
        model.getOrderList(userToken, String.valueOf(4), orderType, pageNumber)
            .compose(view.bindUntilEvent(RxFragment.FragmentLifeEvent.DESTROY_VIEW))
            .compose(RxSchedulers.ioToMainFlowable())
            .subscribe(new ProgressHttpSubscriber<BaseListEntity<OrderEntity>>(((ReloginView) view)) {
                @Override
                protected void onSuccess(BaseListEntity<OrderEntity> orderListEntity) {
                    view.showOrders(orderListEntity.list, orderListEntity.lastPage);
                    // Example: after page 1 succeeds this becomes 2, so the first load-more
                    // requests page 2.
                    pageNumber++;
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    // Shows the retry text in the fragment's empty view.
                    view.showLoadFailed();
                }
            });
    }

    public void loadNextPage(String userToken, int orderType) {
        // Uses the current pageNumber without resetting it.
        model.getOrderList(userToken, String.valueOf(4), orderType, pageNumber)
            .compose(view.bindUntilEvent(RxFragment.FragmentLifeEvent.DESTROY_VIEW))
            .compose(RxSchedulers.ioToMainFlowable())
            .subscribe(new BaseHttpSubscriber<BaseListEntity<OrderEntity>>(((ReloginView) view)) {
                @Override
                protected void onSuccess(BaseListEntity<OrderEntity> orderListEntity) {
                    view.appendOrders(orderListEntity.list, orderListEntity.lastPage);
                    // Reached only on success, so a failed page keeps its number for the next
                    // attempt.
                    pageNumber++;
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    // Marks the load-more footer as failed; pageNumber stays unchanged.
                    view.loadMoreFailed();
                }
            });
    }
}
