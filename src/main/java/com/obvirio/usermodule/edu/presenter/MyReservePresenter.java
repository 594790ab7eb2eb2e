/*
 * Fetches the user's course reservations of a given type in pages for MyReserveFragment, using
 * model.getCourseList. loadReserves resets to page one and calls showFirstPage; loadMoreReserves
 * requests the current page and calls showMorePage. Subscriptions end with the fragment's
 * DESTROY_VIEW event. On error the base subscriber's handling comes before showLoadError or
 * showLoadMoreError.
 */
package com.obvirio.usermodule.edu.presenter;

import com.obvirio.common.base.view.RxFragment;
import com.obvirio.common.entity.BaseListEntity;
import com.obvirio.common.net.BaseHttpSubscriber;
import com.obvirio.common.net.ProgressHttpSubscriber;
import com.obvirio.common.net.RxSchedulers;
import com.obvirio.usermodule.edu.MyReserveFragment;
import com.obvirio.usermodule.entity.CourseEntity;
import com.obvirio.usermodule.presenter.UserPresenterProvider;

public class MyReservePresenter extends UserPresenterProvider<MyReserveFragment> {

    /**
     * Next page number; set to 1 by loadReserves and raised by one after each successful response,
     * so two successful loads leave it at 3. A failed call does not change it.
     */
    private int mPageNum = 1;

    /**
     * Called for the first load, a swipe refresh and a retry tap; each restarts at page one.
     */
    public void loadReserves(String userId, int type) {
        mPageNum = 1;
        model.getCourseList(userId, type, mPageNum)
                .compose(view.bindUntilEvent(RxFragment.FragmentLifeEvent.DESTROY_VIEW))
                .compose(RxSchedulers.ioToMainFlowable())
                .subscribe(new ProgressHttpSubscriber<BaseListEntity<CourseEntity>>(view) {
                    @Override
                    protected void onSuccess(BaseListEntity<CourseEntity> baseEntity) {
                        view.showFirstPage(baseEntity.list, baseEntity.lastPage);
                        // Raised after showFirstPage, so the next loadMoreReserves asks for page
                        // 2.
                        mPageNum++;
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        view.showLoadError();
                    }
                });
    }

    /**
     * Uses BaseHttpSubscriber, unlike the ProgressHttpSubscriber of loadReserves.
     */
    public void loadMoreReserves(String userId, int type) {
        model.getCourseList(userId, type, mPageNum)
                .compose(view.bindUntilEvent(RxFragment.FragmentLifeEvent.DESTROY_VIEW))
                .compose(RxSchedulers.ioToMainFlowable())
                .subscribe(new BaseHttpSubscriber<BaseListEntity<CourseEntity>>(view) {
                    @Override
                    protected void onSuccess(BaseListEntity<CourseEntity> baseEntity) {
                        view.showMorePage(baseEntity.list, baseEntity.lastPage);
                        mPageNum++;
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        // With mPageNum unchanged, the next load-more request repeats the failed
                        // page.
                        view.showLoadMoreError();
                    }
                });
    }
}
