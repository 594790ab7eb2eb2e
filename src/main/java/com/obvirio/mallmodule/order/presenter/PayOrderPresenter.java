/*
 * Backs MallPayOrderActivity. It loads the pricing details for the chosen goods, merged with the
 * user's point balance, and it creates the order. The pricing request and the points request are
 * zipped into one result. Creating the order hands the server's result and the chosen pay type to
 * view.pay.
 */
package com.obvirio.mallmodule.order.presenter;

import com.obvirio.common.util.ImageUrlUtils;
import com.obvirio.common.base.view.RxActivity;
import com.obvirio.common.entity.BaseHttpResult;
import com.obvirio.common.net.ProgressHttpSubscriber;
import com.obvirio.common.net.RxSchedulers;
import com.obvirio.mallmodule.api.MallBasePresenter;
import com.obvirio.mallmodule.entity.MakeOrderResultEntity;
import com.obvirio.mallmodule.entity.OrderPayInfoEntity;
import com.obvirio.mallmodule.entity.PointEntity;
import com.obvirio.mallmodule.order.MallPayOrderActivity;

import io.reactivex.Flowable;
import io.reactivex.functions.BiFunction;

public class PayOrderPresenter extends MallBasePresenter<MallPayOrderActivity> {

    /**
     * Sends the goods, specification, points to use and coupon, along with the latitude and
     * longitude read from ImageUrlUtils.
     */
    public void loadPayInfo(int userId, String token, int goodsId, String plu, int goodsSpecializationId, int integralNum, int couponId) {
        model.getOrderPayInfo(userId, token, goodsId, plu, goodsSpecializationId, integralNum, couponId, ImageUrlUtils.getLatitude(), ImageUrlUtils.getLongitude())
                .zipWith(getPoints(token), new BiFunction<BaseHttpResult<OrderPayInfoEntity>, BaseHttpResult<PointEntity>, BaseHttpResult<OrderPayInfoEntity>>() {

                    @Override
                    public BaseHttpResult<OrderPayInfoEntity> apply(BaseHttpResult<OrderPayInfoEntity> orderPayInfoEntityBaseHttpResult, BaseHttpResult<PointEntity> pointEntityBaseHttpResult) {
                        // The point balance is copied only when the pay info's mallCode and the
                        // points code are both 200. Otherwise the pay info is returned with
                        // enablePoint untouched.
                        if (orderPayInfoEntityBaseHttpResult.mallCode == 200 && pointEntityBaseHttpResult.code == 200) {
                            orderPayInfoEntityBaseHttpResult.data.enablePoint = pointEntityBaseHttpResult.data.point;
                        }
                        return orderPayInfoEntityBaseHttpResult;
                    }
                })
                .compose(RxSchedulers.<BaseHttpResult<OrderPayInfoEntity>>ioToMainFlowable())
                .compose(view.bindUntilEvent(RxActivity.ActivityLifeEvent.DESTROY))
                .subscribe(new ProgressHttpSubscriber<OrderPayInfoEntity>(view) {
                    @Override
                    protected void onSuccess(OrderPayInfoEntity orderPayInfoEntity) {
                        view.showPayInfo(orderPayInfoEntity);
                    }
                });
    }

    /**
     * Requests points and balance using only the token.
     */
    public Flowable<BaseHttpResult<PointEntity>> getPoints(String token) {
        return model.getPointsAndBalance(token);
    }

    /**
     * payType is final because the anonymous subscriber below reads it.
     */
    public void createOrder(int userId, String userToken, String orderName, String orderDesc, String orderPhone,
                            String address, final String payType, String plu,
                            int goodsId, String goodsSpecialization, String remark, int count) {
        model.makeOrder(userId, userToken, orderName, orderDesc, orderPhone, address, payType, plu, goodsId, goodsSpecialization, remark, count, "普通订单")
                .compose(view.bindUntilEvent(RxActivity.ActivityLifeEvent.DESTROY))
                .compose(RxSchedulers.<BaseHttpResult<MakeOrderResultEntity>>ioToMainFlowable())
                .subscribe(new ProgressHttpSubscriber<MakeOrderResultEntity>(view) {
                    @Override
                    protected void onSuccess(MakeOrderResultEntity makeOrderResultEntity) {
                        // Passes the created-order result together with the pay type chosen for
                        // it.
                        view.pay(makeOrderResultEntity, payType);
                    }
                });
    }
}
