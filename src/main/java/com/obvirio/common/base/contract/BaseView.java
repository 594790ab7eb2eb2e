/*
 * View contract that presenters and BaseObserver use to drive the loading dialog and reach the
 * presenter.
 */
package com.obvirio.common.base.contract;

import android.app.ProgressDialog;

/**
 * @describe MVP 架构的View顶层接口
 */
public interface BaseView<P extends BasePresenter> {
    /**
     * 显示进度条
     */
    void showLoading();
    /**
     * 隐藏进度条
     */
    void hideLoading();

    ProgressDialog getLoadingDialog();

    BasePresenter getPresenter();
}
