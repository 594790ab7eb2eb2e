/*
 * Base presenter for user-module screens with relogin handling, supplying the shared UserRemoteApi
 * instance as the model through createModel.
 */
package com.obvirio.usermodule.presenter;

import com.obvirio.common.base.contract.ReloginView;
import com.obvirio.common.base.presenter.ReloginPresenterImpl;
import com.obvirio.usermodule.api.UserRemoteApi;

public class UserPresenterProvider<V extends ReloginView> extends ReloginPresenterImpl<V, UserRemoteApi> {

    @Override
    public UserRemoteApi createModel() {
        return createRemoteApi();
    }

    public UserRemoteApi createRemoteApi() {
        return UserRemoteApi.getInstance();
    }
}
