/*
 * Ends any Flowable or Observable it is composed into as soon as a given Observable emits,
 * completing downstream and cancelling upstream; the null check makes a missing trigger fail at
 * construction.
 */
package com.obvirio.common.net;

import android.support.v4.util.Preconditions;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableTransformer;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;

import org.reactivestreams.Publisher;

/**
 * 指定的observable发出数据时终止上游
 */
public class TakeUntilTransformer<T> implements FlowableTransformer<T, T>, ObservableTransformer<T, T> {

    final Observable<?> observable;

    public TakeUntilTransformer(Observable<?> observable) {
        Preconditions.checkNotNull(observable, "observable == null");
        this.observable = observable;
    }

    @Override
    public ObservableSource<T> apply(Observable<T> upstream) {
        return upstream.takeUntil(observable);
    }

    @Override
    public Publisher<T> apply(Flowable<T> upstream) {
        // The Observable trigger is converted with LATEST backpressure so it can drive a
        // Flowable's takeUntil; only its first item matters.
        return upstream.takeUntil(observable.toFlowable(BackpressureStrategy.LATEST));
    }
}
