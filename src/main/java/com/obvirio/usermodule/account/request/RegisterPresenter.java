/*
 * Handles both network steps of sign-up for RegisterActivity. sendVerificationCode asks the model
 * to send a code to the phone and, on success, calls onVerificationCodeSent, which starts the
 * activity's countdown. register sends the phone, the password as the activity encoded it, the
 * code, the invite number and the current location, and on success calls onRegisterSuccess. Both
 * requests end at the activity's DESTROY event and run through ioToMainFlowable.
 */
package com.obvirio.usermodule.account.request;

import com.obvirio.common.base.view.RxActivity;
import com.obvirio.common.entity.BaseHttpResult;
import com.obvirio.common.net.NoDataHttpProgressSubscriber;
import com.obvirio.common.net.ProgressHttpSubscriber;
import com.obvirio.common.net.RxSchedulers;
import com.obvirio.common.util.ImageUrlUtils;
import com.obvirio.usermodule.account.RegisterActivity;
import com.obvirio.usermodule.entity.RegisterResultEntity;
import com.obvirio.usermodule.presenter.UserPresenterProvider;

public class RegisterPresenter extends UserPresenterProvider<RegisterActivity> {
    public void sendVerificationCode(String telNum) {
        model.sendVerifyCode(telNum)
                .compose(view.<BaseHttpResult>bindUntilEvent(RxActivity.ActivityLifeEvent.DESTROY))
                .compose(RxSchedulers.<BaseHttpResult>ioToMainFlowable())
                .subscribe(new NoDataHttpProgressSubscriber<BaseHttpResult>(view) {
                    @Override
                    protected void onSuccess(BaseHttpResult result) {
                        view.onVerificationCodeSent();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    public void register(String tel, String pwd, String verificationCode, String inviteTel) {
        // The longitude and latitude are read when register is called, not when the screen opened.
        model.register(tel, pwd, verificationCode, inviteTel,
                ImageUrlUtils.getLongitude(), ImageUrlUtils.getLatitude())
                .compose(view.bindUntilEvent(RxActivity.ActivityLifeEvent.DESTROY))
                .compose(RxSchedulers.ioToMainFlowable())
                .subscribe(new ProgressHttpSubscriber<RegisterResultEntity>(view) {
                    @Override
                    protected void onSuccess(RegisterResultEntity result) {
                        view.onRegisterSuccess();
                    }
                });
    }
}
