/*
 * Supplies reusable transformers, applied with compose(), that run a Flowable or Observable's
 * subscription on the io scheduler and deliver its items on the Android main thread.
 */
package com.obvirio.common.net;

import io.reactivex.Flowable;
import io.reactivex.FlowableTransformer;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.reactivestreams.Publisher;

/**
 * Title：RxSchedulers.java <br>
 * Description：RxJava线程切换的Transformer的管理类 <br>
 */
public class RxSchedulers {
    /**
     * Flowable异步转换
     */
    public static <T> FlowableTransformer<T, T> ioToMainFlowable() {
        return new FlowableTransformer<T, T>() {
            @Override
            public Publisher<T> apply(Flowable<T> flowable) {
                // subscribeOn moves the upstream work, including the request, onto an io thread;
                // observeOn then hands each item, error and completion to the main thread for the
                // subscriber.
                return flowable
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
            }
        };
    }

    /**
     * Observable异步转换
     */
    public static <T> ObservableTransformer<T, T> ioToMainObservable() {
        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(Observable<T> upstream) {
                // The same pairing for Observable sources, so both stream types end on the main
                // thread.
                return upstream
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
            }
        };
    }
}
