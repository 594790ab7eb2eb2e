/*
 * Base presenter for the education module; it supplies EduRepository as the model type of
 * ReloginPresenterImpl.
 */
package com.obvirio.edumodule.base;

import com.obvirio.common.base.contract.BaseModel;
import com.obvirio.common.base.contract.ReloginView;
import com.obvirio.common.base.presenter.ReloginPresenterImpl;

/**
 * presenter基类
 *
 */
public class EduBasePresenter<V extends ReloginView> extends ReloginPresenterImpl<V, EduRepository> {

    @Override
    public EduRepository createModel() {
        // Goes through getApiClient, so a subclass that overrides that method also changes the
        // model.
        return getApiClient();
    }

    public EduRepository getApiClient() {
        return EduRepository.getInstance();
    }
}
