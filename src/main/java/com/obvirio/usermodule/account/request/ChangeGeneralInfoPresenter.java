package com.obvirio.usermodule.account.request;

import com.obvirio.common.base.view.RxActivity;
import com.obvirio.common.entity.BaseHttpResult;
import com.obvirio.common.net.NoDataHttpProgressSubscriber;
import com.obvirio.common.net.RxSchedulers;
import com.obvirio.usermodule.account.ChangeGeneralInfoActivity;
import com.obvirio.usermodule.presenter.UserPresenterProvider;

public class ChangeGeneralInfoPresenter extends UserPresenterProvider<ChangeGeneralInfoActivity> {
    public void updateGeneralInfo(String userId, String generalInfo, ChangeGeneralInfoActivity.GeneralInfoType type) {
        (type == ChangeGeneralInfoActivity.GeneralInfoType.TWITTER ?
                mModel.updateSign(userId, generalInfo) :
                mModel.updateGeneralInfo(userId, generalInfo, type))
                .a(mView.<BaseHttpResult>bindUntilEvent(RxActivity.ActivityLifeEvent.DESTROY))
                .a(RxSchedulers.<BaseHttpResult>ioToMainFlowable())
                .a(new NoDataHttpProgressSubscriber<BaseHttpResult>(mView) {
                    @Override
                    protected void onSuccess(BaseHttpResult result) {
                        mView.onChangeSuccess();
                    }
                });
    }
}
