/*
 * Pages through the user's contests of a given type for MyContestFragment. loadContests requests
 * page one and hands the list and lastPage flag to showData; loadMoreContests requests mPageNum
 * and hands the result to appendData. Each request is bound to the fragment's DESTROY_VIEW event.
 * Errors go to the base subscriber first, then to showLoadFailed or showLoadMoreFailed.
 */
package com.obvirio.usermodule.edu.presenter;

import com.obvirio.common.base.view.RxFragment;
import com.obvirio.common.entity.BaseListEntity;
import com.obvirio.common.net.BaseHttpSubscriber;
import com.obvirio.common.net.ProgressHttpSubscriber;
import com.obvirio.common.net.RxSchedulers;
import com.obvirio.usermodule.edu.MyContestFragment;
import com.obvirio.usermodule.entity.ContestEntity;
import com.obvirio.usermodule.presenter.UserPresenterProvider;

public class ContestPresenter extends UserPresenterProvider<MyContestFragment> {

    /**
     * Page number sent with the next request; reset to 1 by loadContests and raised by one only
     * after a successful response, so a failed load-more is retried with the same number.
     */
    private int mPageNum = 1;

    /**
     * Resets paging before the request, so a refresh always starts again from page one.
     */
    public void loadContests(String userId, int type) {
        mPageNum = 1;
        model.getMyContests(userId, type, mPageNum)
                .compose(view.bindUntilEvent(RxFragment.FragmentLifeEvent.DESTROY_VIEW))
                .compose(RxSchedulers.ioToMainFlowable())
                .subscribe(new ProgressHttpSubscriber<BaseListEntity<ContestEntity>>(view) {
                    @Override
                    protected void onSuccess(BaseListEntity<ContestEntity> baseEntity) {
                        view.showData(baseEntity.list, baseEntity.lastPage);
                        // After page one succeeds this becomes 2, which loadMoreContests then
                        // requests.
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
     * Uses BaseHttpSubscriber rather than the ProgressHttpSubscriber of the first load.
     */
    public void loadMoreContests(String userId, int type) {
        model.getMyContests(userId, type, mPageNum)
                .compose(view.bindUntilEvent(RxFragment.FragmentLifeEvent.DESTROY_VIEW))
                .compose(RxSchedulers.ioToMainFlowable())
                .subscribe(new BaseHttpSubscriber<BaseListEntity<ContestEntity>>(view) {
                    @Override
                    protected void onSuccess(BaseListEntity<ContestEntity> baseEntity) {
                        view.appendData(baseEntity.list, baseEntity.lastPage);
                        mPageNum++;
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        // mPageNum is untouched on failure.
                        view.showLoadMoreFailed();
                    }
                });
    }
}
