/*
 * Binds a third-party login to a phone number by passing the user name, phone, openId and avatar
 * to model.registerWithAccountType, together with the longitude and latitude from ImageUrlUtils.
 * The model takes the user name before the phone, so the order differs from bindAccount's
 * parameters. The request ends at the activity's DESTROY event, runs through ioToMainFlowable, and
 * on success calls the view's onBindSuccess.
 */
package com.obvirio.usermodule.account.request;

import com.obvirio.common.base.view.RxActivity;
import com.obvirio.common.net.ProgressHttpSubscriber;
import com.obvirio.common.net.RxSchedulers;
import com.obvirio.common.util.ImageUrlUtils;
import com.obvirio.usermodule.account.BindAccountActivity;
import com.obvirio.usermodule.entity.RegisterResultEntity;
import com.obvirio.usermodule.presenter.UserPresenterProvider;

public class BindAccountPresenter extends UserPresenterProvider<BindAccountActivity> {
    public void bindAccount(String tel, String openId, String user, String userIcon) {
        model.registerWithAccountType(user, tel, openId, userIcon,
                ImageUrlUtils.getLongitude(), ImageUrlUtils.getLatitude())
                .compose(view.bindUntilEvent(RxActivity.ActivityLifeEvent.DESTROY))
                .compose(RxSchedulers.ioToMainFlowable())
                .subscribe(new ProgressHttpSubscriber<RegisterResultEntity>(view) {
                    @Override
                    protected void onSuccess(RegisterResultEntity result) {
                        view.onBindSuccess();
                    }
                });
    }
}
