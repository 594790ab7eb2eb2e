/*
 * Sends a password change for a user to the model and calls the activity's onChangeSuccess when
 * the request succeeds. The request is bound to the activity's DESTROY event and passed through
 * ioToMainFlowable, and the subscriber is given the view. Both passwords are forwarded exactly as
 * the activity supplies them.
 */
package com.obvirio.usermodule.account.request;

import com.obvirio.common.base.view.RxActivity;
import com.obvirio.common.entity.BaseHttpResult;
import com.obvirio.common.net.NoDataHttpProgressSubscriber;
import com.obvirio.common.net.RxSchedulers;
import com.obvirio.usermodule.account.ChangePwdActivity;
import com.obvirio.usermodule.presenter.UserPresenterProvider;

public class ChangePwdPresenter extends UserPresenterProvider<ChangePwdActivity> {
    public void changePassword(String userId, String oldPwd, String newPwd) {
        model.changePassword(userId, oldPwd, newPwd)
                .compose(view.<BaseHttpResult>bindUntilEvent(RxActivity.ActivityLifeEvent.DESTROY))
                .compose(RxSchedulers.<BaseHttpResult>ioToMainFlowable())
                .subscribe(new NoDataHttpProgressSubscriber<BaseHttpResult>(view) {
                    @Override
                    protected void onSuccess(BaseHttpResult result) {
                        view.onChangeSuccess();
                    }
                });
    }
}
