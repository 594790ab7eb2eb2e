/*
 * Pages through the user's videos for MyVideoActivity. loadVideos requests page one and passes the
 * list and lastPage flag to showVideos; loadMoreVideos requests mPageNum and passes the result to
 * appendVideos. Unlike the fragment presenters, both subscriptions are bound to the activity's
 * DESTROY event and take no type argument. Failures run the base subscriber's handling, then
 * showLoadFailed or showLoadMoreFailed.
 */
package com.obvirio.usermodule.edu.presenter;

import com.obvirio.common.base.view.RxActivity;
import com.obvirio.common.entity.BaseListEntity;
import com.obvirio.common.net.BaseHttpSubscriber;
import com.obvirio.common.net.ProgressHttpSubscriber;
import com.obvirio.common.net.RxSchedulers;
import com.obvirio.usermodule.edu.MyVideoActivity;
import com.obvirio.usermodule.entity.VideoEntity;
import com.obvirio.usermodule.presenter.UserPresenterProvider;

public class MyVideoPresenter extends UserPresenterProvider<MyVideoActivity> {

    /**
     * Page sent with the next request; raised by one only after a successful response, so page one
     * leaves it at 2 and a failed load-more leaves it where it was.
     */
    private int mPageNum = 1;

    public void loadVideos(String userId) {
        // Loading (not loading more) starts again at the first page.
        mPageNum = 1;
        model.getMyVideos(userId, mPageNum)
                .compose(view.bindUntilEvent(RxActivity.ActivityLifeEvent.DESTROY))
                .compose(RxSchedulers.ioToMainFlowable())
                .subscribe(new ProgressHttpSubscriber<BaseListEntity<VideoEntity>>(view) {
                    @Override
                    protected void onSuccess(BaseListEntity<VideoEntity> baseEntity) {
                        view.showVideos(baseEntity.list, baseEntity.lastPage);
                        // The following loadMoreVideos call then asks for page 2.
                        mPageNum++;
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        view.showLoadFailed();
                    }
                });
    }

    /**
     * Subscribes with BaseHttpSubscriber rather than the ProgressHttpSubscriber used for the first
     * page.
     */
    public void loadMoreVideos(String userId) {
        model.getMyVideos(userId, mPageNum)
                .compose(view.bindUntilEvent(RxActivity.ActivityLifeEvent.DESTROY))
                .compose(RxSchedulers.ioToMainFlowable())
                .subscribe(new BaseHttpSubscriber<BaseListEntity<VideoEntity>>(view) {
                    @Override
                    protected void onSuccess(BaseListEntity<VideoEntity> baseEntity) {
                        view.appendVideos(baseEntity.list, baseEntity.lastPage);
                        // Advanced after appendVideos so each successful load-more moves one page
                        // on.
                        mPageNum++;
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        // Since mPageNum is unchanged, retrying requests the same page.
                        view.showLoadMoreFailed();
                    }
                });
    }
}
