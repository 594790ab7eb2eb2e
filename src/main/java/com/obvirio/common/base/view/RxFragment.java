/*
 * Fragment base that logs each lifecycle callback through Logger and publishes it as a
 * FragmentLifeEvent on a BehaviorSubject. bindUntilEvent hands that subject to ObservableBinder,
 * so a stream can end at a chosen event. Subclasses supply their layout through createView.
 * onCreateView delegates to it after emitting CREATE_VIEW. onActivityCreated is logged but emits
 * no event, and onCreateView does not call super.
 */
package com.obvirio.common.base.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvirio.common.net.ObservableBinder;
import com.obvirio.common.net.TakeUntilTransformer;
import com.obvirio.common.util.Logger;

import io.reactivex.subjects.BehaviorSubject;

/**
 * @describe 具备 Rx 生命周期管理的 Fragment
 */
public abstract class RxFragment extends BaseFragment {
    /**
     * Fragment生命周期事件
     */
    public enum FragmentLifeEvent {
        /**
         * Listed in callback order. DESTROY_VIEW is separate from DESTROY because a fragment can
         * lose its view while the instance lives on, as on the back stack.
         */
        CREATE,
        CREATE_VIEW,
        START,
        RESUME,
        PAUSE,
        STOP,
        DESTROY_VIEW,
        DESTROY
    }

    /**
     * One subject per fragment instance; it holds the latest event for late subscribers.
     */
    protected BehaviorSubject<FragmentLifeEvent> lifecycleSubject = BehaviorSubject.create();

    /**
     * 创建 Fragment 布局
     * @param inflater LayoutInflater 对象
     * @param container Fragment 所在容器
     * @param savedInstanceState Bundle 对象
     */
    protected abstract View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    /**
     * 绑定到指定的生命周期事件
     */
    public <T> TakeUntilTransformer<T> bindUntilEvent(FragmentLifeEvent event) {
        // The type T is chosen by the caller, so one fragment can bind streams of any item type.
        return ObservableBinder.bindUntilEvent(lifecycleSubject, event);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Logger.log("RxFragment", this.getClass().getSimpleName() + "----->onActivityCreated()");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.log("RxFragment", this.getClass().getSimpleName() + "----->onCreate()");
        // Emitted after super, so it follows Fragment's own creation work.
        lifecycleSubject.onNext(FragmentLifeEvent.CREATE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Emitted before createView runs, so streams bound to it see CREATE_VIEW while the layout
        // is still being built.
        lifecycleSubject.onNext(FragmentLifeEvent.CREATE_VIEW);
        Logger.log("RxFragment", this.getClass().getSimpleName() + "----->onCreateView()");
        return createView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.log("RxFragment", this.getClass().getSimpleName() + "----->onDestroy()");
        lifecycleSubject.onNext(FragmentLifeEvent.DESTROY);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Logger.log("RxFragment", this.getClass().getSimpleName() + "----->onDestroyView()");
        // Streams that touch views can end here, while the fragment instance lives on until
        // DESTROY.
        lifecycleSubject.onNext(FragmentLifeEvent.DESTROY_VIEW);
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.log("RxFragment", this.getClass().getSimpleName() + "----->onPause()");
        lifecycleSubject.onNext(FragmentLifeEvent.PAUSE);
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.log("RxFragment", this.getClass().getSimpleName() + "----->onResume()");
        lifecycleSubject.onNext(FragmentLifeEvent.RESUME);
    }

    @Override
    public void onStart() {
        super.onStart();
        Logger.log("RxFragment", this.getClass().getSimpleName() + "----->onStart()");
        lifecycleSubject.onNext(FragmentLifeEvent.START);
    }

    @Override
    public void onStop() {
        super.onStop();
        Logger.log("RxFragment", this.getClass().getSimpleName() + "----->stopLocation()");
        // STOP follows super.onStop, like every other event here.
        lifecycleSubject.onNext(FragmentLifeEvent.STOP);
    }
}
