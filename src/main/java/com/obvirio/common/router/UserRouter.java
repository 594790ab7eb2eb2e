/*
 * Static ARouter entry points into the user module: one fetches the personal-center fragment, and
 * the rest open the login or chat screens. Only the fragment lookup passes a NavCallback. The
 * activity routes call navigation() with no arguments, so a missing route shows no message from
 * this class.
 */
package com.obvirio.common.router;

import android.support.v4.app.Fragment;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavCallback;
import com.alibaba.android.arouter.launcher.ARouter;
import com.obvirio.common.AppApplication;
import com.obvirio.common.entity.BaseUserEntity;
import com.obvirio.common.util.ToastUtils;

/**
 * User Module路由
 */
public class UserRouter {

    /**
     * 获取个人中心fragment
     */
    public static Fragment getPersonalCenterFragment() {
        // If the path is missing, onLost shows a toast and navigation yields null, so callers must
        // handle a null fragment. The cast fails if the registered target is not a support
        // Fragment.
        Fragment fragment = (Fragment) ARouter.getInstance()
                .build("/user/personalcenterfragment")
                .navigation(AppApplication.getAppContext(), new NavCallback() {
                    // Required because NavCallback declares onArrival abstract.
                    @Override
                    public void onArrival(Postcard postcard) {

                    }

                    @Override
                    public void onLost(Postcard postcard) {
                        ToastUtils.showShortToast("\u672a\u5305\u542bUserModule\uff0c\u4e0d\u80fd\u521d\u59cb\u5316\u4e2a\u4eba\u4e2d\u5fc3");
                    }
                });

        return fragment;
    }

    /**
     * 登录
     *
     * @param canBack 是否可以从登录退出
     */
    public static void navigateToLogin(boolean canBack) {
        // Sends only _login_can_back. navigateToLoginWithRefresh opens the same screen and adds
        // _need_refresh.
        ARouter.getInstance()
                .build("/user/loginactivity")
                .withBoolean("_login_can_back", canBack)
                .navigation();
    }

    /**
     * 登录。 登录成功后，是否会更新上一个界面信息
     *
     * @param canBack     是否可以后退
     * @param needRefresh 是否需要更新界面
     */
    public static void navigateToLoginWithRefresh(boolean canBack, boolean needRefresh) {
        ARouter.getInstance()
                .build("/user/loginactivity")
                .withBoolean("_login_can_back", canBack)
                .withBoolean("_need_refresh", needRefresh)
                .navigation();
    }

    /**
     * 聊天界面
     *
     * @param user 好友信息
     */
    public static void navigateToChat(BaseUserEntity user) {
        // The user goes under _chat_user, and BaseUserEntity must be Serializable, as
        // withSerializable requires.
        ARouter.getInstance()
                .build("/user/chatactivity")
                .withSerializable("_chat_user", user)
                .navigation();
    }
}
