/*
 * Asks the model to reset the password for a phone number and, once the request succeeds, calls
 * onNewPwdSent on RetrievePwdActivity, which shows a toast and closes the screen. The request ends
 * at the activity's DESTROY event and runs through ioToMainFlowable.
 */
package com.obvirio.usermodule.account.request;

import com.obvirio.common.base.view.RxActivity;
import com.obvirio.common.entity.BaseHttpResult;
import com.obvirio.common.net.NoDataHttpProgressSubscriber;
import com.obvirio.common.net.RxSchedulers;
import com.obvirio.usermodule.account.RetrievePwdActivity;
import com.obvirio.usermodule.presenter.UserPresenterProvider;

public class RetrievePwdPresenter extends UserPresenterProvider<RetrievePwdActivity> {
    public void sendNewPassword(String telNum) {
        model.resetPassword(telNum)
                .compose(view.<BaseHttpResult>bindUntilEvent(RxActivity.ActivityLifeEvent.DESTROY))
                .compose(RxSchedulers.<BaseHttpResult>ioToMainFlowable())
                .subscribe(new NoDataHttpProgressSubscriber<BaseHttpResult>(view) {
                    @Override
                    protected void onSuccess(BaseHttpResult result) {
                        view.onNewPwdSent();
                    }
                });
    }
}
