/*
 * Presenter contract: implementations build their own model through createModel.
 */
package com.obvirio.common.base.contract;

/**
 * @describe MVP 架构的Presenter顶层接口
 */
public interface BasePresenter<V extends BaseView, M extends BaseModel> {

    M createModel();
}
