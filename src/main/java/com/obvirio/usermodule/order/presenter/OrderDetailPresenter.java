/*
 * Fetches one order's detail and sends a refund request for OrderDetailActivity, each call bound
 * to the activity's DESTROY event and delivered on the main thread. Both use progress subscribers,
 * and neither overrides onError, so the view hears only about successes.
 */
package com.obvirio.usermodule.order.presenter;

import com.obvirio.common.base.view.RxActivity;
import com.obvirio.common.base.contract.ReloginView;
import com.obvirio.common.entity.BaseHttpResult;
import com.obvirio.common.net.NoDataHttpProgressSubscriber;
import com.obvirio.common.net.RxSchedulers;
import com.obvirio.common.net.ProgressHttpSubscriber;
import com.obvirio.usermodule.entity.OrderEntity;
import com.obvirio.usermodule.order.OrderDetailActivity;
import com.obvirio.usermodule.presenter.UserPresenterProvider;

public class OrderDetailPresenter extends UserPresenterProvider<OrderDetailActivity> {

    /**
     * 加载订单详情
     */
    public void loadOrderDetail(String userToken, int orderId) {
        // On success the whole entity is passed to showOrder.
        model.getOrderDetail(userToken, orderId)
            .compose(view.bindUntilEvent(RxActivity.ActivityLifeEvent.DESTROY))
            .compose(RxSchedulers.ioToMainFlowable())
            .subscribe(new ProgressHttpSubscriber<OrderEntity>(((ReloginView) view)) {
                @Override
                protected void onSuccess(OrderEntity orderEntity) {
                    view.showOrder(orderEntity);
                }

            });
    }

    /**
     * 取消订单
     */
    public void cancelOrder(String userToken, int orderId) {
        // Cancelling is sent as a refund request; the activity's onRefundSucceeded runs only when
        // it succeeds.
        model.requestRefund(userToken, orderId)
            .compose(view.bindUntilEvent(RxActivity.ActivityLifeEvent.DESTROY))
            .compose(RxSchedulers.ioToMainFlowable())
            .subscribe(new NoDataHttpProgressSubscriber<BaseHttpResult>(((ReloginView) view)) {
                @Override
                protected void onSuccess(BaseHttpResult baseHttpResult) {
                    view.onRefundSucceeded();
                }
            });
    }
}
