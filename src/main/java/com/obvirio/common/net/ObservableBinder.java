/*
 * Builds a TakeUntilTransformer that ends a stream once a lifecycle BehaviorSubject emits a value
 * equal to the given event; other lifecycle values are filtered out and trigger nothing.
 */
package com.obvirio.common.net;

import io.reactivex.Observable;
import io.reactivex.functions.Predicate;

public class ObservableBinder {

    /**
     * lifecycle发出与event相等的事件时终止上游
     */
    public static <T , L> TakeUntilTransformer<T> bindUntilEvent(io.reactivex.subjects.BehaviorSubject<L> lifecycle, L event) {
        return new TakeUntilTransformer<T>(filterEquals((Observable) lifecycle, event));
    }

    private static <L> Observable<L> filterEquals(final Observable<L> lifecycle, final L event) {
        return lifecycle.filter(new Predicate<L>() {
            @Override
            public boolean test(L lEvent) {
                return lEvent.equals(event);
            }
        });
    }
}
