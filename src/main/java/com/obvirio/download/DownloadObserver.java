/*
 * Base RxJava observer for downloads: each emitted item goes to the subclass's onSuccess, and an
 * error prints its stack trace and shows a short "download failed" toast.
 */
package com.obvirio.download;

import com.obvirio.common.AppApplication;
import com.obvirio.common.util.ToastUtils;

import io.reactivex.observers.DisposableObserver;

public abstract class DownloadObserver<T> extends DisposableObserver<T> {

    /**
     * 下载进度回调
     */
    protected abstract void onSuccess(T t);

    /**
     * 显示信息
     */
    protected void showToast(String msg){
        ToastUtils.showShortToast(msg);
    }

    /**
     * 下载失败
     */
    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
        showToast(AppApplication.getAppContext().getString(R.string.download_failed));
    }

    @Override
    public void onNext(T t) {
        // Subclasses react to emitted items only through onSuccess.
        onSuccess(t);
    }
}
