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
        mModel.registerWithAccountType(user, tel, openId, userIcon,
                ImageUrlUtils.getLongitude(), ImageUrlUtils.getLatitude())
                .a(mView.<RegisterResultEntity>bindUntilEvent(RxActivity.ActivityLifeEvent.DESTROY))
                .a(RxSchedulers.<RegisterResultEntity>ioToMainFlowable())
                .a(new ProgressHttpSubscriber<RegisterResultEntity>(mView) {
                    @Override
                    protected void handleResult(RegisterResultEntity result) {
                        mView.onBindSuccess();
                    }
                });
    }
}
