package com.obvirio.usermodule.account.request;

import com.obvirio.common.base.view.RxActivity;
import com.obvirio.common.entity.BaseHttpResult;
import com.obvirio.common.net.NoDataHttpProgressSubscriber;
import com.obvirio.common.net.RxSchedulers;
import com.obvirio.usermodule.account.RetrievePwdActivity;
import com.obvirio.usermodule.presenter.UserPresenterProvider;

public class RetrievePwdPresenter extends UserPresenterProvider<RetrievePwdActivity> {
    public void sendNewPassword(String telNum) {
        mModel.resetPassword(telNum)
                .a(mView.<BaseHttpResult>bindUntilEvent(RxActivity.ActivityLifeEvent.DESTROY))
                .a(RxSchedulers.<BaseHttpResult>ioToMainFlowable())
                .a(new NoDataHttpProgressSubscriber<BaseHttpResult>(mView) {
                    @Override
                    protected void onSuccess(BaseHttpResult result) {
                        mView.onNewPwdSent();
                    }
                });
    }
}
