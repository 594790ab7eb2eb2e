/*
 * ARouter interceptor that gates marked routes on login state: a marked route proceeds only when
 * UserPrefs reports a login, and otherwise the navigation is cancelled and the login page is
 * opened instead.
 */
package com.obvirio.common.interceptor;

import android.content.Context;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.InterceptorCallback;
import com.alibaba.android.arouter.facade.template.IInterceptor;
import com.obvirio.common.router.UserRouter;
import com.obvirio.common.util.UserPrefs;

/**
 * Description：登录拦截器
 */
public class LoginInterceptor implements IInterceptor {
    @Override
    public void process(Postcard postcard, InterceptorCallback callback) {
        // Only routes whose extra (postcard.getExtra()) is 100 require login; every other route continues
        // unchecked.
        if (postcard.getExtra() == 100) {
            if (UserPrefs.isLogin()) {
                callback.onContinue(postcard);
            } else {
                // The pending navigation is cancelled with a null exception before the login page
                // opens; this interceptor does not keep the original postcard.
                callback.onInterrupt(null);
                //直接跳转到登录页面
                UserRouter.navigateToLogin(false);
            }
        } else {
            callback.onContinue(postcard);
        }
    }

    @Override
    public void init(Context context) {

    }
}
