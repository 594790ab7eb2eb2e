/*
 * Serves the login screen with three model requests: fetching a user's info, a password login and
 * a third-party login by code. Each chain is bound to the activity's DESTROY event, passed through
 * ioToMainFlowable, and handled by a ProgressHttpSubscriber that hands the result to a
 * LoginActivity callback. Both login methods call the same model.login and differ only in which
 * arguments are null.
 */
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
        model.getUserInfo(userId)
                .compose(view.bindUntilEvent(RxActivity.ActivityLifeEvent.DESTROY))
                .compose(RxSchedulers.ioToMainFlowable())
                .subscribe(new ProgressHttpSubscriber<UserInfoEntity>(view) {
                    @Override
                    protected void onSuccess(UserInfoEntity result) {
                        view.onUserInfoResult(result);
                    }
                });
    }

    public void login(String loginName, String pwd) {
        // A password login is sent with type "normal" and a null code. This mirrors loginWithCode,
        // which sends its account type and code with a null name and password.
        String loginType = "normal";
        model.login(loginType, loginName, pwd, null)
                .compose(view.bindUntilEvent(RxActivity.ActivityLifeEvent.DESTROY))
                .compose(RxSchedulers.ioToMainFlowable())
                .subscribe(new ProgressHttpSubscriber<LoginResultEntity>(view) {
                    @Override
                    protected void onSuccess(LoginResultEntity result) {
                        view.onLoginResult(result);
                    }
                });
    }

    public void loginWithCode(String accountType, String code) {
        model.login(accountType, null, null, code)
                .compose(view.bindUntilEvent(RxActivity.ActivityLifeEvent.DESTROY))
                .compose(RxSchedulers.ioToMainFlowable())
                .subscribe(new ProgressHttpSubscriber<LoginResultEntity>(view) {
                    @Override
                    protected void onSuccess(LoginResultEntity result) {
                        view.onLoginResult(result);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // 3007: third-party account not bound yet
                        if (e instanceof ApiException
                                && ((ApiException) e).code == 3007) {
                            // For this code the view is told to start binding instead of showing
                            // an error. Because super.onError is skipped on this branch, the
                            // progress indicator is dismissed here directly; every other error
                            // keeps the default handling.
                            view.bindThirdAccount();
                            dismissProgress();
                        } else {
                            super.onError(e);
                        }
                    }
                });
    }
}
