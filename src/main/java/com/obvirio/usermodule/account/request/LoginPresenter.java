package com.obvirio.usermodule.account.request;

import com.obvirio.common.base.view.RxActivity;
import com.obvirio.common.net.ProgressHttpSubscriber;
import com.obvirio.common.net.RxSchedulers;
import com.obvirio.common.net.exception.ApiException;
import com.obvirio.usermodule.account.LoginActivity;
import com.obvirio.usermodule.entity.LoginResultEntity;
import com.obvirio.usermodule.entity.UserInfoEntity;
import com.obvirio.usermodule.presenter.UserPresenterProvider;

public class LoginPresenter extends UserPresenterProvider<LoginActivity> {
    public void fetchUserInfo(String userId) {
        mModel.getUserInfo(userId)
                .a(mView.<UserInfoEntity>bindUntilEvent(RxActivity.ActivityLifeEvent.DESTROY))
                .a(RxSchedulers.<UserInfoEntity>ioToMainFlowable())
                .a(new ProgressHttpSubscriber<UserInfoEntity>(mView) {
                    @Override
                    protected void handleResult(UserInfoEntity result) {
                        mView.onUserInfoResult(result);
                    }
                });
    }

    public void login(String loginName, String pwd) {
        String loginType = "normal";
        mModel.login(loginType, loginName, pwd, null)
                .a(mView.<LoginResultEntity>bindUntilEvent(RxActivity.ActivityLifeEvent.DESTROY))
                .a(RxSchedulers.<LoginResultEntity>ioToMainFlowable())
                .a(new ProgressHttpSubscriber<LoginResultEntity>(mView) {
                    @Override
                    protected void handleResult(LoginResultEntity result) {
                        mView.onLoginResult(result);
                    }
                });
    }

    public void loginWithCode(String accountType, String code) {
        mModel.login(accountType, null, null, code)
                .a(mView.<LoginResultEntity>bindUntilEvent(RxActivity.ActivityLifeEvent.DESTROY))
                .a(RxSchedulers.<LoginResultEntity>ioToMainFlowable())
                .a(new ProgressHttpSubscriber<LoginResultEntity>(mView) {
                    @Override
                    protected void handleResult(LoginResultEntity result) {
                        mView.onLoginResult(result);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // 3007: third-party account not bound yet
                        if (e instanceof ApiException
                                && ((ApiException) e).code == 3007) {
                            mView.bindThirdAccount();
                            dismissProgress();
                        } else {
                            super.onError(e);
                        }
                    }
                });
    }
}
