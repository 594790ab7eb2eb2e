/*
 * Subscriber for requests whose caller needs the whole BaseHttpResult envelope rather than its
 * data, with the view's loading indicator shown while the request runs. onNext hands each result
 * to handleResult, which calls onSuccess, shows a relogin dialog, or builds an ApiException for
 * onError. In onError the exception type picks the toast text.
 */
package com.obvirio.common.net;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.obvirio.common.AppApplication;
import com.obvirio.common.R;
import com.obvirio.common.base.contract.ReloginView;
import com.obvirio.common.entity.BaseHttpResult;
import com.obvirio.common.net.exception.ApiException;
import com.obvirio.common.util.Logger;
import com.obvirio.common.util.ToastUtils;

import java.lang.ref.WeakReference;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.json.JSONException;

/**
 * Title：NoDataHttpProgressSubscriber.java <br>
 * Description：Activity、Fragment中网络请求时需要有进度条自动显示和隐藏的并且不需要返回数据的回调基类 <br>
 */
public abstract class NoDataHttpProgressSubscriber<T extends BaseHttpResult> extends io.reactivex.subscribers.DisposableSubscriber<T> {

    /**
     * Held weakly so that a pending request does not keep the screen alive; get() may return null.
     */
    protected WeakReference<ReloginView> viewRef;



    public NoDataHttpProgressSubscriber(ReloginView view) {
        viewRef = new WeakReference<>(view);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The indicator appears when the subscription starts and is hidden in handleResult,
        // onComplete or onError.
        showProgress();
    }

    public void handleResult(T result) {
        // Hidden before the result is examined, so it goes away on success, relogin and API error
        // alike.
        dismissProgress();
        // Either code equal to 200 is success, and onSuccess then receives the whole envelope
        // rather than its data field.
        if (result.code == 200 || result.mallCode == 200) {
            onSuccess(result);
        } else if (result.code == 205
            || (!TextUtils.isEmpty(result.mallCodeInfo) && result.mallCodeInfo.contains("token"))) {
            // Code 205 or a mall message containing "token" only shows the relogin dialog; onError
            // is not called, so no toast appears.
            ReloginView view = viewRef.get();
            if (view != null) {
                view.showReloginDialog();
            }
        } else {
            // A nonzero ret_code selects that pair, else the mall pair is used: ret_code 0 with
            // code 404 and info "x" yields ApiException(404, "x").
            if (result.code != 0) {
                onError(new ApiException(result.code, result.codeInfo));
            } else {
                onError(new ApiException(result.mallCode, result.mallCodeInfo));
            }
        }


    }

    protected void handleErrorMessage(String errorMsg) {
        showError(errorMsg);
    }

    protected void showProgress() {
        if (viewRef != null) {
            ReloginView view = viewRef.get();
            if (view != null) {
                view.showLoading();
                ProgressDialog dialog = view.getLoadingDialog();
                if (dialog != null) {
                    // The dialog keeps a single cancel listener, so cancelling it disposes the
                    // most recently started subscriber and cancels that request.
                    dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            dispose();
                        }
                    });
                }

            }
        }

    }

    protected abstract void onSuccess(T result);

    protected void showError(String errorMsg) {
        ReloginView view = viewRef.get();
        if (view != null) {
            if (view instanceof Fragment) {
                //判断当前fragment可见时再弹出错误信息
                if (((Fragment) view).getUserVisibleHint()) {
                    ToastUtils.showShortToast(errorMsg);
                }
            } else {
                ToastUtils.showShortToast(errorMsg);
            }
        } else {
            ToastUtils.showShortToast(errorMsg);
        }
        if (view != null) {
            Logger.log("NoDataHttpProgressSubscriber", view.toString() + "错误提示：" + errorMsg);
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
        dismissProgress();
        Logger.log("NoDataHttpProgressSubscriber -------->onComplete()");
        if(!isDisposed())
            dispose();
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
        if (e instanceof SocketTimeoutException) {
            showError(AppApplication.getAppContext().getString(R.string.time_out));
        } else if (e instanceof ConnectException) {
            showError(AppApplication.getAppContext().getString(R.string.connect_service_failed));
        } else if (e instanceof UnknownHostException) {
            // No network check is made here, so a failed lookup while offline also shows the
            // host-error message.
            showError(AppApplication.getAppContext().getString(R.string.service_host_error));
        } else if (e instanceof JSONException) {
            showError(AppApplication.getAppContext().getString(R.string.parse_data_error));
        } else if (e instanceof ApiException) {
            handleErrorMessage(e.getMessage());
        } else {
            showError(AppApplication.getAppContext().getString(R.string.unknown_exception_pls_try_again_later));
        }
        // onError is also reached from handleResult, so disposing here cancels the upstream after
        // a failed API result.
        dismissProgress();
        if (!isDisposed()) {
            dispose();
        }
    }

    @Override
    public void onNext(T result) {
        handleResult(result);
    }

}
