/*
 * Runs a keyword search with a sort type for GoodsSearchActivity and pages through the results.
 * searchGoods shows the first page, and loadMoreSearchResults appends further pages. The shared
 * pageNumber holds the next page to fetch and rises only after a page is delivered, so load-more
 * calls continue from wherever the last successful search or load-more left off.
 */
package com.obvirio.mallmodule.goods.presenter;

import com.obvirio.common.base.view.RxActivity;
import com.obvirio.common.net.BaseHttpSubscriber;
import com.obvirio.common.net.ProgressHttpSubscriber;
import com.obvirio.common.net.RxSchedulers;
import com.obvirio.mallmodule.api.MallBasePresenter;
import com.obvirio.mallmodule.entity.GoodsEntity;
import com.obvirio.mallmodule.goods.GoodsSearchActivity;

import java.util.List;

public class GoodsSearchPresenter extends MallBasePresenter<GoodsSearchActivity> {
    private int pageNumber;

    /**
     * Starts paging at 1, the same value each new search resets it to.
     */
    public GoodsSearchPresenter() {
        pageNumber = 1;
    }

    public void searchGoods(String keyword, String sortType) {
        pageNumber = 1;
        // Page 1 is requested even if an earlier search had paged further; after success, the next
        // load-more asks for page 2.
        model.searchGoods(keyword, sortType, pageNumber)
                .compose(view.bindUntilEvent(RxActivity.ActivityLifeEvent.DESTROY))
                .compose(RxSchedulers.ioToMainFlowable())
                .subscribe(new ProgressHttpSubscriber<List<GoodsEntity>>(view) {
                    @Override
                    protected void onSuccess(List<GoodsEntity> goodsEntities) {
                        view.showResults(goodsEntities);
                        pageNumber++;
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        view.showLoadError();
                    }
                });
    }

    public void loadMoreSearchResults(String keyword, String sortType) {
        // keyword and sortType are passed as given; if they differ from the last searchGoods call,
        // the page number still continues from that search.
        model.searchGoods(keyword, sortType, pageNumber)
                .compose(view.bindUntilEvent(RxActivity.ActivityLifeEvent.DESTROY))
                .compose(RxSchedulers.ioToMainFlowable())
                .subscribe(new BaseHttpSubscriber<List<GoodsEntity>>(view) {
                    @Override
                    protected void onSuccess(List<GoodsEntity> goodsEntities) {
                        view.showMoreResults(goodsEntities);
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
