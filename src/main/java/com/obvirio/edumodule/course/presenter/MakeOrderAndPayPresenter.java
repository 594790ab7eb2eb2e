/*
 * Backs the order and payment screen. loadPayInfo fetches the pay info for a course and merges in
 * the user's available points. submitPaySign places the order and hands the returned payment
 * signature to the activity so it can start paying. Both requests run off the main thread, are
 * bound to the activity's DESTROY event, and report back through progress subscribers.
 */
package com.obvirio.edumodule.course.presenter;

import com.obvirio.common.base.view.RxActivity;
import com.obvirio.common.entity.BaseHttpResult;
import com.obvirio.common.net.ProgressHttpSubscriber;
import com.obvirio.common.net.RxSchedulers;
import com.obvirio.edumodule.base.EduBasePresenter;
import com.obvirio.edumodule.course.MakeOrderAndPayActivity;
import com.obvirio.edumodule.entity.PayInfoEntity;
import com.obvirio.edumodule.entity.PaySignEntity;
import com.obvirio.edumodule.entity.PointEntity;

import io.reactivex.Flowable;
import io.reactivex.functions.BiFunction;

public class MakeOrderAndPayPresenter extends EduBasePresenter<MakeOrderAndPayActivity> {

    public void loadPayInfo(String token, int id, int typeId, int amount) {

        // zipWith emits only once both the pay info and the points request have answered, pairing
        // one response from each.
        model.getPayInfo(token, id, typeId, amount)
                .zipWith(loadPoints(token), new BiFunction<BaseHttpResult<PayInfoEntity>, BaseHttpResult<PointEntity>, BaseHttpResult<PayInfoEntity>>() {
                    @Override
                    public BaseHttpResult<PayInfoEntity> apply(BaseHttpResult<PayInfoEntity> payInfoEntityBaseHttpResult, BaseHttpResult<PointEntity> pointEntityBaseHttpResult) {
                        // Points are copied only when both codes are 200. If the points request
                        // fails, the pay info goes through unchanged with enablePoint left as it
                        // came, and the subscriber still judges the result by the pay info code.
                        if (payInfoEntityBaseHttpResult.code == 200 &&
                                pointEntityBaseHttpResult.code == 200) {
                            payInfoEntityBaseHttpResult.data.enablePoint = pointEntityBaseHttpResult.data.point;
                        }

                        return payInfoEntityBaseHttpResult;
                    }
                })
                .compose(RxSchedulers.<BaseHttpResult<PayInfoEntity>>ioToMainFlowable())
                .compose(view.<BaseHttpResult<PayInfoEntity>>bindUntilEvent(RxActivity.ActivityLifeEvent.DESTROY))
                .subscribe(new ProgressHttpSubscriber<PayInfoEntity>(view) {
                    @Override
                    protected void onSuccess(PayInfoEntity payInfoEntity) {
                        view.showPayInfo(payInfoEntity);
                    }
                });
    }

    /**
     * Returns the request without subscribing to it; loadPayInfo zips it with the pay info
     * request.
     */
    public Flowable<BaseHttpResult<PointEntity>> loadPoints(String token) {
        return model.getPointsAndBalance(token);
    }

    public void submitPaySign(String token, int id, int typeId, int amount, String name,
                              String tel,
                              String address, String payType, int flag) {
        // payType is also captured for onSuccess, so startPay knows which payment method the order
        // was placed with.
        model.makeOrder(token, typeId, id, amount, payType, name,
                tel, flag, address)
                .compose(RxSchedulers.<BaseHttpResult<PaySignEntity>>ioToMainFlowable())
                .compose(view.<BaseHttpResult<PaySignEntity>>bindUntilEvent(RxActivity.ActivityLifeEvent.DESTROY))
                .subscribe(new ProgressHttpSubscriber<PaySignEntity>(view) {
                    @Override
                    protected void onSuccess(PaySignEntity entity) {
                        view.startPay(payType, entity);
                    }
                });
    }
}
