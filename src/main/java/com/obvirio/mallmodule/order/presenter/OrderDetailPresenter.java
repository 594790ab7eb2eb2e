/*
 * Drives MallOrderDetailActivity through three model calls: loading an order's detail, applying
 * for a refund with a reason, and confirming receipt of goods. Each request is bound to the
 * activity's DESTROY event, switched from the IO thread to the main thread, and handled by a
 * progress subscriber. The view is updated only on success.
 */
package com.obvirio.mallmodule.order.presenter;

import com.obvirio.common.base.view.RxActivity;
import com.obvirio.common.entity.BaseHttpResult;
import com.obvirio.common.net.NoDataHttpProgressSubscriber;
import com.obvirio.common.net.ProgressHttpSubscriber;
import com.obvirio.common.net.RxSchedulers;
import com.obvirio.mallmodule.api.MallBasePresenter;
import com.obvirio.mallmodule.entity.OrderEntity;
import com.obvirio.mallmodule.order.MallOrderDetailActivity;

public class OrderDetailPresenter extends MallBasePresenter<MallOrderDetailActivity> {

    /**
     * Success hands the parsed OrderEntity to view.showOrder.
     */
    public void loadDetail(int userId, String userToken, int orderId) {
        model.getOrderDetail(userId, userToken, orderId)
                .compose(view.bindUntilEvent(RxActivity.ActivityLifeEvent.DESTROY))
                .compose(RxSchedulers.<BaseHttpResult<OrderEntity>>ioToMainFlowable())
                .subscribe(new ProgressHttpSubscriber<OrderEntity>(view) {
                    @Override
                    protected void onSuccess(OrderEntity orderEntity) {
                        view.showOrder(orderEntity);
                    }
                });
    }

    /**
     * Sends the order id and refund reason. The response body is not used, so a no-data subscriber
     * is used, and success marks the view as refunding.
     */
    public void submitAction(int userId, String userToken, int orderId, String reason) {
        model.applyRefund(userId, userToken, orderId, reason)
                .compose(view.bindUntilEvent(RxActivity.ActivityLifeEvent.DESTROY))
                .compose(RxSchedulers.<BaseHttpResult>ioToMainFlowable())
                .subscribe(new NoDataHttpProgressSubscriber<BaseHttpResult>(view) {
                    @Override
                    protected void onSuccess(BaseHttpResult result) {
                        view.markRefunding();
                    }
                });
    }

    /**
     * Identifies the order by orderNo rather than by id. On success, view.markCommented is called.
     */
    public void confirmAction(int userId, String userToken, String orderNo) {
        model.confirmTakeGoods(userId, userToken, orderNo)
                .compose(view.bindUntilEvent(RxActivity.ActivityLifeEvent.DESTROY))
                .compose(RxSchedulers.<BaseHttpResult>ioToMainFlowable())
                .subscribe(new NoDataHttpProgressSubscriber<BaseHttpResult>(view) {
                    @Override
                    protected void onSuccess(BaseHttpResult result) {
                        view.markCommented();
                    }
                });
    }
}
