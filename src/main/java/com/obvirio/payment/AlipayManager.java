/*
 * Runs an Alipay payment off the main thread and reports its result to a PaymentCallback on the
 * main thread. pay wraps the blocking PayTask.payV2 call in a Flowable that is subscribed on the
 * io scheduler and observed on the Android main thread. It then maps the resultStatus read through
 * PayResult to success, cancel or failure. One shared instance comes from getInstance and keeps no
 * per-payment state, since the callback travels with each call.
 */
package com.obvirio.payment;

import android.app.Activity;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

import java.util.Map;

/**
 * 支付宝支付
 */

public class AlipayManager {
    private static AlipayManager instance;

    public static AlipayManager getInstance() {
        if (instance == null) {
            instance = new AlipayManager();
        }

        return instance;
    }

    void pay(final Activity activity, final String orderInfo, final PaymentCallback callback) {
        Flowable.create(new FlowableOnSubscribe<Map<String, String>>() {
            @Override
            public void subscribe(FlowableEmitter<Map<String, String>> emitter) throws Exception {
                Map<String, String> result = null;
                try {
                    PayTask alipay = new PayTask(activity);
                    // payV2 blocks until the Alipay flow ends, which is why this runs on
                    // Schedulers.io().
                    result = alipay.payV2(orderInfo, true);
                } catch (Exception e) {
                    e.printStackTrace();
                    // A thrown exception is routed to onError, which reports a fixed failure
                    // message.
                    emitter.onError(e);
                }
                emitter.onNext(result);
                emitter.onComplete();
            }
        }, BackpressureStrategy.ERROR)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Map<String, String>>() {
                    @Override
                    public void onSubscribe(Subscription s) {
                        // Everything is requested up front, since the source emits a single
                        // result.
                        s.request(Long.MAX_VALUE);
                    }

                    @Override
                    public void onNext(Map<String, String> stringStringMap) {
                        PayResult payResult = new PayResult(stringStringMap);
                        String resultInfo = payResult.getResultInfo();
                        String resultStatus = payResult.getResultStatus();
                        if (callback != null) {
                            // "9000" goes to onSuccess and "6001" to onCancel. Every other status
                            // goes to onFailure with the resultInfo text.
                            if (TextUtils.equals(resultStatus, "9000")) {
                                callback.onSuccess();
                            } else if (TextUtils.equals(resultStatus, "6001")) {
                                callback.onCancel();
                            } else {
                                callback.onFailure(resultInfo);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        t.printStackTrace();
                        if (callback != null) {
                            callback.onFailure("无法调用支付宝");
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


}
