/*
 * Activity base that publishes each lifecycle callback as an ActivityLifeEvent on a
 * BehaviorSubject. bindUntilEvent passes that subject to ObservableBinder, so a stream can end at
 * a chosen event such as DESTROY. Each event is emitted after the matching super call.
 */
package com.obvirio.common.base.view;

import android.os.Bundle;

import com.obvirio.common.net.ObservableBinder;
import com.obvirio.common.net.TakeUntilTransformer;

import io.reactivex.subjects.BehaviorSubject;

/**
 * @describe 具备 Rx 生命周期管理的 Activity
 */
public abstract class RxActivity extends BaseActivity {
    public enum ActivityLifeEvent {
        CREATE,
        START,
        RESUME,
        PAUSE,
        STOP,
        DESTROY
    }

    /**
     * A BehaviorSubject replays its latest event, so a binding made after onResume still sees
     * RESUME as the current state.
     */
    protected BehaviorSubject<ActivityLifeEvent> lifecycleSubject = BehaviorSubject.create();

    /**
     * 绑定到指定的生命周期事件
     */
    public <T> TakeUntilTransformer<T> bindUntilEvent(ActivityLifeEvent event) {
        return ObservableBinder.bindUntilEvent(lifecycleSubject, event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Emitted after super, so BaseActivity's status bar and activity-list setup has already
        // run.
        lifecycleSubject.onNext(ActivityLifeEvent.CREATE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // DESTROY follows super.onDestroy, so the activity is already removed from the application
        // list when bound streams end.
        lifecycleSubject.onNext(ActivityLifeEvent.DESTROY);
    }

    @Override
    protected void onResume() {
        super.onResume();
        lifecycleSubject.onNext(ActivityLifeEvent.RESUME);
    }

    @Override
    protected void onPause() {
        super.onPause();
        lifecycleSubject.onNext(ActivityLifeEvent.PAUSE);
    }

    @Override
    protected void onStart() {
        super.onStart();
        lifecycleSubject.onNext(ActivityLifeEvent.START);
    }

    @Override
    protected void onStop() {
        super.onStop();
        lifecycleSubject.onNext(ActivityLifeEvent.STOP);
    }

}
