/*
 * Base RxJava subscriber for requests that return the BaseHttpResult envelope. onNext hands each
 * result to handleResult, which passes data to onSuccess, asks the view to log in again, or wraps
 * the status in an ApiException for onError. onError maps each exception type to a localized
 * toast, and the view is held weakly so a destroyed screen is skipped.
 */
package com.obvirio.common.net;

import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.obvirio.common.AppApplication;
import com.obvirio.common.R;
import com.obvirio.common.base.contract.ReloginView;
import com.obvirio.common.entity.BaseHttpResult;
import com.obvirio.common.net.exception.ApiException;
import com.obvirio.common.util.Logger;
import com.obvirio.common.util.SystemUtils;
import com.obvirio.common.util.ToastUtils;

import java.lang.ref.WeakReference;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.json.JSONException;

/**
 * Title：BaseHttpSubscriber.java <br>
 * Description：Activity、Fragment中的Subscriber的基类 <br>
 */
public abstract class BaseHttpSubscriber<T> extends io.reactivex.subscribers.DisposableSubscriber<BaseHttpResult<T>> {
    /**
     * Weak so that a pending request does not keep the screen alive; get() may return null.
     */
    protected WeakReference<ReloginView> viewRef;


    public BaseHttpSubscriber(ReloginView view) {
        viewRef = new WeakReference<>(view);
    }

    public void handleResult(BaseHttpResult<T> result) {
        // Either code equal to 200 is success regardless of the other; for example, ret_code 0
        // with code 200 still reaches onSuccess.
        if (result.code == 200 || result.mallCode == 200) {
            onSuccess(result.data);
        } else if (result.code == 205
            || (!TextUtils.isEmpty(result.mallCodeInfo) && result.mallCodeInfo.contains("token"))) {

            // Code 205 or a mall message containing "token" only shows the relogin dialog; onError
            // and its toast are not reached.
            ReloginView view = viewRef.get();
            if (view != null) {
                view.showReloginDialog();
            }

        } else {
            // A nonzero ret_code selects that pair, otherwise the mall pair is used: ret_code 500
            // gives ApiException(500, ret_msg), while ret_code 0 with code 404 gives
            // ApiException(404, info).
            if (result.code != 0) {
                onError(new ApiException(result.code, result.codeInfo));
            } else {
                onError(new ApiException(result.mallCode, result.mallCodeInfo));
            }
        }


    }

    /**
     * 请求成功，处理返回的数据
     *
     * @param result 返回的数据
     */
    protected abstract void onSuccess(T result);

    protected void handleErrorMessage(String errorMsg) {
        showError(errorMsg);
    }

    protected void showError(String errorMsg) {
        ReloginView view = viewRef.get();
        // Without a live view the toast still shows; a Fragment view toasts only while its
        // user-visible hint is true.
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
            Logger.log("BaseHttpSubscriber", view.toString() + "错误提示：" + errorMsg);
        }
    }


    @Override
    public void onComplete() {
        Logger.log("BaseHttpSubscriber -------->onComplete()");
        if (!isDisposed())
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
            // With the network up, the host itself is blamed; with no network, the
            // connection-failed message is reused.
            if (SystemUtils.isNetworkAvailable()) {
                showError(AppApplication.getAppContext().getString(R.string.service_host_error));
            } else {
                showError(AppApplication.getAppContext().getString(R.string.connect_service_failed));
            }
        } else if (e instanceof JSONException) {
            showError(AppApplication.getAppContext().getString(R.string.parse_data_error));
        } else if (e instanceof ApiException) {
            handleErrorMessage(e.getMessage());
        } else {
            showError(AppApplication.getAppContext().getString(R.string.unknown_exception_pls_try_again_later));
        }
        // Also reached from handleResult for API errors, where disposing cancels the upstream
        // after a failed result.
        if (!isDisposed()) {
            dispose();
        }
    }

    @Override
    public void onNext(BaseHttpResult<T> result) {
        handleResult(result);
    }
}
