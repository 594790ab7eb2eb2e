/*
 * Extends BaseView with a relogin prompt, for views whose presenter extends BasePresenterImpl.
 */
package com.obvirio.common.base.contract;

import com.obvirio.common.base.presenter.BasePresenterImpl;

public interface ReloginView<P extends BasePresenterImpl> extends BaseView<P>{
    /**
     * 账号在其他地方登录时，显示重新登录提示 Dialog
     */
    void showReloginDialog();
}
