/*
 * Loads goods for one category and sort type page by page for GoodsListActivity. loadGoodsList
 * shows the first page, and loadMoreGoods appends later pages through showMoreGoods. The two share
 * pageNumber, which moves forward only when a page arrives. Each request is bound to the
 * activity's DESTROY event.
 */
package com.obvirio.mallmodule.goods.presenter;

import com.obvirio.common.base.view.RxActivity;
import com.obvirio.common.net.BaseHttpSubscriber;
import com.obvirio.common.net.ProgressHttpSubscriber;
import com.obvirio.common.net.RxSchedulers;
import com.obvirio.mallmodule.api.MallBasePresenter;
import com.obvirio.mallmodule.entity.GoodsEntity;
import com.obvirio.mallmodule.goods.GoodsListActivity;

import java.util.List;

public class GoodsListPresenter extends MallBasePresenter<GoodsListActivity> {
    /**
     * Page to request next: 1 before any load, and 2 after the first page succeeds.
     */
    private int pageNumber = 1;

    public void loadGoodsList(String categoryId, int sortType) {
        // Resetting here makes a new category or sort type start again from page 1.
        pageNumber = 1;
        model.getGoodsInfo(categoryId, sortType, pageNumber)
                .compose(view.bindUntilEvent(RxActivity.ActivityLifeEvent.DESTROY))
                .compose(RxSchedulers.ioToMainFlowable())
                .subscribe(new ProgressHttpSubscriber<List<GoodsEntity>>(view) {
                    @Override
                    protected void onSuccess(List<GoodsEntity> goodsEntityList) {
                        view.showGoods(goodsEntityList);
                        pageNumber++;
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        view.showLoadError();
                    }
                });
    }

    public void loadMoreGoods(String categoryId, int sortType) {
        // Uses the current pageNumber, and an error leaves it as it is; for example, if page 3
        // fails, the next call requests page 3 again.
        model.getGoodsInfo(categoryId, sortType, pageNumber)
                .compose(view.bindUntilEvent(RxActivity.ActivityLifeEvent.DESTROY))
                .compose(RxSchedulers.ioToMainFlowable())
                .subscribe(new BaseHttpSubscriber<List<GoodsEntity>>(view) {
                    @Override
                    protected void onSuccess(List<GoodsEntity> goodsEntityList) {
                        view.showMoreGoods(goodsEntityList);
                        pageNumber++;
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        view.showLoadMoreError();
                    }
                });
    }
}
