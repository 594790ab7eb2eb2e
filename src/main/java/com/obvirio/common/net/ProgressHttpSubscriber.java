/*
 * Adds the view's loading indicator to the envelope subscriber: it is shown in onStart and hidden
 * after completion or error, and cancelling the loading dialog disposes the subscription. Result
 * handling and error messages come unchanged from the base class.
 */
package com.obvirio.common.net;

import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.obvirio.common.base.contract.ReloginView;
import com.obvirio.common.util.Logger;

/**
 * Description：网络请求时自动显示和隐藏进度条的Subscriber <br>
 */
public abstract class ProgressHttpSubscriber<T> extends BaseHttpSubscriber<T> {
    public ProgressHttpSubscriber(ReloginView view) {
        super(view);
    }

    @Override
    protected void onStart() {
        super.onStart();
        showProgress();
    }

    protected void showProgress() {
        if (viewRef != null) {
            ReloginView view = viewRef.get();
            if (view != null) {
                view.showLoading();
                ProgressDialog dialog = view.getLoadingDialog();
                if (dialog != null) {
                    // The dialog holds one cancel listener, so it disposes only the most recently
                    // started subscriber; the isDisposed check skips a repeat dispose.
                    dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            if (!isDisposed()) {
                                dispose();
                            }

                        }
                    });
                }

            }
        }

    }

    protected void dismissProgress() {
        if (viewRef != null) {
            ReloginView view = viewRef.get();

            if (view != null) {
                view.hideLoading();
            }
        }
    }

    @Override
    public void onComplete() {
        // The base class disposes before the indicator is hidden; the relogin path of handleResult
        // calls neither, so the indicator stays up until completion or error.
        super.onComplete();
        Logger.log("ProgressHttpSubscriber -------->onComplete()");
        dismissProgress();

    }

    @Override
    public void onError(Throwable e) {
        super.onError(e);
        dismissProgress();

    }
}
