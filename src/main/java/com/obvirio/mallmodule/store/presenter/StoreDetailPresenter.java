/*
 * Fetches one store's detail with the user's token and the store id, and passes it to
 * StoreDetailActivity.showStore. The request is bound to the activity until its DESTROY event and
 * is delivered on the main thread through RxSchedulers.ioToMainFlowable.
 */
package com.obvirio.mallmodule.store.presenter;

import com.obvirio.common.base.view.RxActivity;
import com.obvirio.common.entity.BaseHttpResult;
import com.obvirio.common.net.ProgressHttpSubscriber;
import com.obvirio.common.net.RxSchedulers;
import com.obvirio.mallmodule.api.MallBasePresenter;
import com.obvirio.mallmodule.entity.StoreEntity;
import com.obvirio.mallmodule.store.StoreDetailActivity;

/**
 * Loads the store introduction: logo, phones, address, rating and description.
 */
public class StoreDetailPresenter extends MallBasePresenter<StoreDetailActivity> {

    public void loadStore(String token, int storeId) {
        // The lifecycle binding is applied before the scheduler switch. Failures are not
        // overridden here, so they get ProgressHttpSubscriber's shared handling.
        model.getShopDetail(token, storeId)
                .compose(view.bindUntilEvent(RxActivity.ActivityLifeEvent.DESTROY))
                .compose(RxSchedulers.<BaseHttpResult<StoreEntity>>ioToMainFlowable())
                .subscribe(new ProgressHttpSubscriber<StoreEntity>(view) {
                    @Override
                    protected void onSuccess(StoreEntity store) {
                        view.showStore(store);
                    }
                });
    }
}
