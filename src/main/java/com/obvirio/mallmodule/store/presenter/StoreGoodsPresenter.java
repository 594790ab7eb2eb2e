/*
 * Holds two independent requests for StoreActivity, each bound to the activity until DESTROY and
 * delivered on the main thread. loadStoreWithGoods fetches the store by id and token and shows it.
 * loadGoodsPage fetches a category's goods by store code and shows the list. On failure, both keep
 * the subscriber's shared error handling and then switch the screen to its load-error state.
 * Nothing is shared between the two calls, so the screen decides their order.
 */
package com.obvirio.mallmodule.store.presenter;

import com.obvirio.common.base.view.RxActivity;
import com.obvirio.common.entity.BaseHttpResult;
import com.obvirio.common.net.ProgressHttpSubscriber;
import com.obvirio.common.net.RxSchedulers;
import com.obvirio.mallmodule.api.MallBasePresenter;
import com.obvirio.mallmodule.entity.GoodsEntity;
import com.obvirio.mallmodule.entity.StoreEntity;
import com.obvirio.mallmodule.store.StoreActivity;

import java.util.List;

/**
 * Loads a store with its goods and store categories, then one category's goods (-1: all).
 */
public class StoreGoodsPresenter extends MallBasePresenter<StoreActivity> {

    /**
     * Only storeId and token go into the request.
     */
    public void loadStoreWithGoods(int storeId, String token, String storeCode) {
        model.getShopInfo(storeId, token)
                .compose(view.bindUntilEvent(RxActivity.ActivityLifeEvent.DESTROY))
                .compose(RxSchedulers.<BaseHttpResult<StoreEntity>>ioToMainFlowable())
                .subscribe(new ProgressHttpSubscriber<StoreEntity>(view) {
                    @Override
                    protected void onSuccess(StoreEntity store) {
                        view.showStore(store);
                    }

                    @Override
                    public void onError(Throwable t) {
                        // super.onError runs first so the common failure path still runs (a toast
                        // and removal of the loading dialog, per HttpSubscriberTest) before the
                        // screen shows its own error view.
                        super.onError(t);
                        view.showLoadError();
                    }
                });
    }

    public void loadGoodsPage(String storeCode, int categoryId) {
        // The page argument is fixed at 1, so every call asks for the first page of the chosen
        // category only.
        model.getShopGoods(storeCode, categoryId, 1)
                .compose(view.bindUntilEvent(RxActivity.ActivityLifeEvent.DESTROY))
                .compose(RxSchedulers.<BaseHttpResult<List<GoodsEntity>>>ioToMainFlowable())
                .subscribe(new ProgressHttpSubscriber<List<GoodsEntity>>(view) {
                    @Override
                    protected void onSuccess(List<GoodsEntity> goods) {
                        view.showGoods(goods);
                    }

                    @Override
                    public void onError(Throwable t) {
                        // Same order as in loadStoreWithGoods: shared handling first, then the
                        // screen's error state.
                        super.onError(t);
                        view.showLoadError();
                    }
                });
    }
}
