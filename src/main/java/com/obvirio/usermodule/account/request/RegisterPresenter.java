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
        mModel.sendVerifyCode(telNum)
                .a(mView.<BaseHttpResult>bindUntilEvent(RxActivity.ActivityLifeEvent.DESTROY))
                .a(RxSchedulers.<BaseHttpResult>ioToMainFlowable())
                .a(new NoDataHttpProgressSubscriber<BaseHttpResult>(mView) {
                    @Override
                    protected void onSuccess(BaseHttpResult result) {
                        mView.onVerificationCodeSent();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    public void register(String tel, String pwd, String verificationCode, String inviteTel) {
        mModel.register(tel, pwd, verificationCode, inviteTel,
                ImageUrlUtils.getLongitude(), ImageUrlUtils.getLatitude())
                .a(mView.<RegisterResultEntity>bindUntilEvent(RxActivity.ActivityLifeEvent.DESTROY))
                .a(RxSchedulers.<RegisterResultEntity>ioToMainFlowable())
                .a(new ProgressHttpSubscriber<RegisterResultEntity>(mView) {
                    @Override
                    protected void handleResult(RegisterResultEntity result) {
                        mView.onRegisterSuccess();
                    }
                });
    }
}
