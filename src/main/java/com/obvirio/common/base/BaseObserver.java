/*
 * An RxJava observer that ties one request to a view's loading dialog. It shows the dialog when
 * subscribed, passes each item to onSuccess, and hides the dialog on completion or error. The view
 * is held through a weak reference, so a pending request does not keep the view reachable. Every
 * UI call first checks that the view still exists. Cancelling the dialog disposes this observer.
 */
package com.obvirio.common.base;

import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.obvirio.common.AppApplication;
import com.obvirio.common.R;
import com.obvirio.common.base.contract.BaseView;
import com.obvirio.common.util.ToastUtils;

import io.reactivex.observers.DisposableObserver;

import java.lang.ref.WeakReference;

/**
 * @describe 具备基本错误处理和加载显示功能的Observer
 */
public abstract class BaseObserver<T> extends DisposableObserver<T> {
    /**
     * Read with get() before each use; a cleared reference makes showLoading and hideLoading do
     * nothing.
     */
    protected WeakReference<BaseView> viewRef;

    public BaseObserver(BaseView baseView) {
        super();
        this.viewRef = new WeakReference<>(baseView);
    }

    /**
     * 开始发起请求 显示加载 Dialog
     */
    @Override
    protected void onStart() {
        super.onStart();
        // DisposableObserver runs onStart once on subscription, before any item, so the dialog is
        // up before data arrives.
        this.showLoading();
    }

    protected abstract void onSuccess(T result);

    /**
     * 显示加载，取消加载 Dialog 时断开订阅
     */
    protected void showLoading() {
        if (viewRef != null) {
            BaseView view = viewRef.get();
            if (view != null) {
                view.showLoading();
                ProgressDialog loadingDialog = view.getLoadingDialog();
                if (loadingDialog != null) {
                    loadingDialog.setOnCancelListener(
                            new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialogInterface) {
                                    // Disposing cuts the upstream request when the user cancels
                                    // the dialog.
                                    dispose();
                                }
                            }
                    );
                }
            }
        }
    }

    /**
     * 显示提示
     * @param msg 提示信息
     */
    protected void showToast(String msg) {
        ToastUtils.showShortToast(msg);
    }

    /**
     * 隐藏加载
     */
    protected void hideLoading() {
        if (viewRef != null) {
            BaseView view = viewRef.get();
            if (view != null) {
                view.hideLoading();
            }
        }
    }

    @Override
    public void onComplete() {
        hideLoading();
    }

    /**
     * 出错 显示错误信息 消除Loading Dialog
     */
    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
        // Every error type gets the same string resource, then the dialog is hidden.
        showToast(AppApplication.getAppContext().getString(R.string.unknown_exception_pls_try_again_later));
        hideLoading();
    }

    @Override
    public void onNext(T t) {
        // Items do not hide the dialog; for a stream with several items it stays up until
        // onComplete or onError.
        onSuccess(t);
    }

}
