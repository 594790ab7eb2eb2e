/*
 * Saves one edited profile field for a user and reports success back to ChangeGeneralInfoActivity
 * through onChangeSuccess.
 */
package com.obvirio.usermodule.account.request;

import com.obvirio.common.base.view.RxActivity;
import com.obvirio.common.entity.BaseHttpResult;
import com.obvirio.common.net.NoDataHttpProgressSubscriber;
import com.obvirio.common.net.RxSchedulers;
import com.obvirio.usermodule.account.ChangeGeneralInfoActivity;
import com.obvirio.usermodule.presenter.UserPresenterProvider;

public class ChangeGeneralInfoPresenter extends UserPresenterProvider<ChangeGeneralInfoActivity> {
    /**
     * The TWITTER type goes to model.updateSign, which takes no type argument. Every other type
     * goes to model.updateGeneralInfo, which receives the type so it can tell the fields apart.
     * Both branches share the same lifecycle binding, scheduler transformer and subscriber.
     */
    public void updateGeneralInfo(String userId, String generalInfo, ChangeGeneralInfoActivity.GeneralInfoType type) {
        (type == ChangeGeneralInfoActivity.GeneralInfoType.TWITTER ?
                model.updateSign(userId, generalInfo) :
                model.updateGeneralInfo(userId, generalInfo, type))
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
