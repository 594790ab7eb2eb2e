/*
 * Pages the user's collection list for MyCollectionFragment. loadFirstPage resets to page 1 and
 * replaces the list, and loadNextPage appends the following page; both share pageIndex. Requests
 * are bound to the fragment's DESTROY_VIEW event.
 */
package com.obvirio.usermodule.general.presenter;

import com.obvirio.common.base.view.RxFragment;
import com.obvirio.common.entity.BaseListEntity;
import com.obvirio.common.net.BaseHttpSubscriber;
import com.obvirio.common.net.ProgressHttpSubscriber;
import com.obvirio.common.net.RxSchedulers;
import com.obvirio.usermodule.entity.CollectionEntity;
import com.obvirio.usermodule.general.MyCollectionFragment;
import com.obvirio.usermodule.presenter.UserPresenterProvider;

/**
 * 我的收藏Presenter
 */
public class CollectionPresenter extends UserPresenterProvider<MyCollectionFragment> {

    /**
     * Number of the next page to request. It starts at 1 and advances only after a successful
     * response, so a failed load asks for the same page again. For example, a loaded first page
     * moves it to 2, and a failed next-page call leaves it at 2.
     */
    private int pageIndex = 1;

    /**
     * Uses ProgressHttpSubscriber. On error, after the base handling, the view shows a full load
     * error, and body.lastPage is passed to the view unchanged.
     */
    public void loadFirstPage(String token, String userId) {
        pageIndex = 1;

        model.getCollections(token, userId, pageIndex)
                .compose(view.bindUntilEvent(RxFragment.FragmentLifeEvent.DESTROY_VIEW))
                .compose(RxSchedulers.ioToMainFlowable())
                .subscribe(new ProgressHttpSubscriber<BaseListEntity<CollectionEntity>>(view) {

                    @Override
                    protected void onSuccess(BaseListEntity<CollectionEntity> body) {
                        view.setData(body.list, body.lastPage);
                        pageIndex++;
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        view.showLoadError();
                    }
                });
    }

    /**
     * Uses the plain BaseHttpSubscriber and reports failures through showLoadMoreError. The page
     * number is not advanced on failure.
     */
    public void loadNextPage(String token, String userId) {
        model.getCollections(token, userId, pageIndex)
                .compose(view.bindUntilEvent(RxFragment.FragmentLifeEvent.DESTROY_VIEW))
                .compose(RxSchedulers.ioToMainFlowable())
                .subscribe(new BaseHttpSubscriber<BaseListEntity<CollectionEntity>>(view) {

                    @Override
                    protected void onSuccess(BaseListEntity<CollectionEntity> body) {
                        view.appendData(body.list, body.lastPage);
                        pageIndex++;
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        view.showLoadMoreError();
                    }
                });
    }
}
