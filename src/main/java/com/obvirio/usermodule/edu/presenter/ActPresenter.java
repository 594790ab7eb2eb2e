/*
 * Loads the user's activities of a given type page by page for MyActFragment. loadActs restarts at
 * page one and passes the result to showData; loadMoreActs requests the page held in mPageNum and
 * passes it to appendData. Both subscriptions are bound to the fragment until its view is
 * destroyed. A failure runs the base subscriber's handling before the fragment's own failure
 * method.
 */
package com.obvirio.usermodule.edu.presenter;

import com.obvirio.common.base.view.RxFragment;
import com.obvirio.common.entity.BaseListEntity;
import com.obvirio.common.net.BaseHttpSubscriber;
import com.obvirio.common.net.ProgressHttpSubscriber;
import com.obvirio.common.net.RxSchedulers;
import com.obvirio.usermodule.edu.MyActFragment;
import com.obvirio.usermodule.entity.ActEntity;
import com.obvirio.usermodule.presenter.UserPresenterProvider;

public class ActPresenter extends UserPresenterProvider<MyActFragment> {

    /**
     * Next page to request. It is reset to 1 by loadActs and advanced only on success: 2 after the
     * first page, 3 after one more. A failed request leaves it, so a retry asks for the same page.
     */
    private int mPageNum = 1;

    /**
     * The first load subscribes with ProgressHttpSubscriber, load-more below with
     * BaseHttpSubscriber.
     */
    public void loadActs(String userId, int type) {
        mPageNum = 1;
        model.getMyActivities(userId, type, mPageNum)
                .compose(view.bindUntilEvent(RxFragment.FragmentLifeEvent.DESTROY_VIEW))
                .compose(RxSchedulers.ioToMainFlowable())
                .subscribe(new ProgressHttpSubscriber<BaseListEntity<ActEntity>>(view) {
                    @Override
                    protected void onSuccess(BaseListEntity<ActEntity> baseEntity) {
                        view.showData(baseEntity.list, baseEntity.lastPage);
                        mPageNum++;
                    }

                    @Override
                    public void onError(Throwable t) {
                        // Base error handling runs first, then the fragment shows its failed
                        // first-load state.
                        super.onError(t);
                        view.showLoadFailed();
                    }
                });
    }

    public void loadMoreActs(String userId, int type) {
        model.getMyActivities(userId, type, mPageNum)
                .compose(view.bindUntilEvent(RxFragment.FragmentLifeEvent.DESTROY_VIEW))
                .compose(RxSchedulers.ioToMainFlowable())
                .subscribe(new BaseHttpSubscriber<BaseListEntity<ActEntity>>(view) {
                    @Override
                    protected void onSuccess(BaseListEntity<ActEntity> baseEntity) {
                        view.appendData(baseEntity.list, baseEntity.lastPage);
                        // Advanced after appendData so the next loadMoreActs asks for the
                        // following page.
                        mPageNum++;
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        view.showLoadMoreFailed();
                    }
                });
    }
}
