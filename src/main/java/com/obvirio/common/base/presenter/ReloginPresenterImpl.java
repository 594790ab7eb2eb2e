/*
 * An empty base that narrows the view type to ReloginView, so presenters can call
 * showReloginDialog.
 */
package com.obvirio.common.base.presenter;

import com.obvirio.common.base.contract.ReloginView;
import com.obvirio.common.base.request.RequestHelper;

public abstract class ReloginPresenterImpl<V extends ReloginView,M extends RequestHelper> extends BasePresenterImpl<V,M> {

}
