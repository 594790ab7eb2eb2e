/*
 * Base presenter for mall screens that gives every subclass the shared MallRepository singleton as
 * its model.
 */
package com.obvirio.mallmodule.api;

import com.obvirio.common.base.contract.ReloginView;
import com.obvirio.common.base.presenter.ReloginPresenterImpl;

/**
 * 商城模块 Presenter 基类，使用商城数据仓库作为 Model
 */
public class MallBasePresenter<V extends ReloginView> extends ReloginPresenterImpl<V, MallRepository> {

    @Override
    public MallRepository createModel() {
        // Overriding getRepository also changes this model.
        return getRepository();
    }

    public MallRepository getRepository() {
        return MallRepository.getInstance();
    }
}
