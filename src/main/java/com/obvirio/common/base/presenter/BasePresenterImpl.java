package com.obvirio.common.base.presenter;

import com.obvirio.common.base.contract.BasePresenter;
import com.obvirio.common.base.contract.BaseView;
import com.obvirio.common.base.request.RequestHelper;

/**
 * @describe 所有 Presenter 的基类
 */
public abstract class BasePresenterImpl<V extends BaseView ,M extends RequestHelper> implements BasePresenter<V, M> {
    protected V view;
    protected M model;

    /**
     * 通过 Activity / Fragment 的 onCreate() 传递 View 层上下文
     *
     * @param baseView View 层上下文
     */
     public void attachView(V baseView) {
         // The view is stored first. Each attach replaces any earlier model with a new one from
         // createModel.
         this.view = baseView;
         this.model = createModel();
     }

    /**
     * 在 Activity / Fragment 的 onDestroy() 调用，释放 View 与 Model 的引用
     */
    public void detachView() {
        // After detach, view and model are null, so work that finishes later must check them
        // before use.
        this.view = null;
        this.model = null;
    }
}
