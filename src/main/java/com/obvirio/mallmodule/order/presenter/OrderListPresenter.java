/*
 * Loads orders page by page for OrderListFragment. pageNo is shared between the first-page and
 * next-page loads and always holds the next page to request. Each request is bound to the
 * fragment's DESTROY_VIEW event, and its results are delivered on the main thread.
 */
package com.obvirio.mallmodule.order.presenter;

import com.obvirio.common.base.view.RxFragment;
import com.obvirio.common.entity.BaseHttpResult;
import com.obvirio.common.net.BaseHttpSubscriber;
import com.obvirio.common.net.ProgressHttpSubscriber;
import com.obvirio.common.net.RxSchedulers;
import com.obvirio.mallmodule.api.MallBasePresenter;
import com.obvirio.mallmodule.entity.OrderEntity;
import com.obvirio.mallmodule.order.OrderListFragment;

import java.util.List;

public class OrderListPresenter extends MallBasePresenter<OrderListFragment> {

    /**
     * Incremented only after a successful page, so a failed page is asked for again. For example,
     * the first load requests 1 and leaves 2, then a failed next load keeps 2.
     */
    private int pageNo = 1;

    public void loadFirstPage(int userId, String userToken, int orderType) {
        // Reset before the request, so a refresh always restarts from page 1.
        pageNo = 1;
        model.getMyOrders(userId, userToken, orderType, pageNo)
                .compose(view.bindUntilEvent(RxFragment.FragmentLifeEvent.DESTROY_VIEW))
                .compose(RxSchedulers.<BaseHttpResult<List<OrderEntity>>>ioToMainFlowable())
                .subscribe(new ProgressHttpSubscriber<List<OrderEntity>>(view) {
                    @Override
                    protected void onSuccess(List<OrderEntity> data) {
                        view.setOrders(data);

                        pageNo++;
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        // After the base error handling, the fragment shows failure text that can
                        // be tapped to retry.
                        view.showLoadFailed();
                    }
                });
    }

    public void loadNextPage(int userId, String userToken, int orderType) {
        model.getMyOrders(userId, userToken, orderType, pageNo)
                .compose(view.bindUntilEvent(RxFragment.FragmentLifeEvent.DESTROY_VIEW))
                .compose(RxSchedulers.<BaseHttpResult<List<OrderEntity>>>ioToMainFlowable())
                .subscribe(new BaseHttpSubscriber<List<OrderEntity>>(view) {
                    @Override
                    protected void onSuccess(List<OrderEntity> data) {
                        view.appendOrders(data);

                        pageNo++;
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        // Marks the adapter's load-more as failed. pageNo is unchanged, so a retry
                        // requests the same page.
                        view.showLoadMoreFailed();
                    }
                });
    }
}
