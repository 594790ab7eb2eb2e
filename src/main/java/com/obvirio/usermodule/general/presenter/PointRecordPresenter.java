/*
 * Pages point records for any PointRecordView, whether a standalone list or a tab. A first-page
 * load and next-page loads share one pageIndex. Unlike the collection and comment presenters, it
 * turns the server's lastPage flag into hasNext before calling the view.
 */
package com.obvirio.usermodule.general.presenter;

import com.obvirio.common.base.contract.ReloginView;
import com.obvirio.common.base.view.RxActivity;
import com.obvirio.common.entity.BaseListEntity;
import com.obvirio.common.net.BaseHttpSubscriber;
import com.obvirio.common.net.ProgressHttpSubscriber;
import com.obvirio.common.net.RxSchedulers;
import com.obvirio.common.net.TakeUntilTransformer;
import com.obvirio.usermodule.entity.PointRecordEntity;
import com.obvirio.usermodule.presenter.UserPresenterProvider;

import java.util.List;

/**
 * 我的积分明细记录Presenter
 */

public class PointRecordPresenter extends UserPresenterProvider<PointRecordPresenter.PointRecordView> {

    /** A list of point records: MyPointRecordActivity, or a tab of PointRecordActivity. */
    public interface PointRecordView extends ReloginView<PointRecordPresenter> {
        <T> TakeUntilTransformer<T> bindUntilEvent(RxActivity.ActivityLifeEvent event);

        /**
         * hasNext is true while more pages remain; the presenter passes !lastPage.
         */
        void setRecords(List<PointRecordEntity> records, boolean hasNext);

        void appendRecords(List<PointRecordEntity> records, boolean hasNext);

        void onLoadMoreFailed();
    }

    /**
     * Next page to request. It starts at 1 and is incremented only on success, so a failed
     * next-page call retries the same number.
     */
    private int pageIndex = 1;

    /**
     * Resets to page 1. Errors are left entirely to ProgressHttpSubscriber, with no extra view
     * callback.
     */
    public void loadFirstPage(String token, int userId) {
        pageIndex = 1;
        model.getPointRecords(token, userId, pageIndex)
                .compose(view.bindUntilEvent(RxActivity.ActivityLifeEvent.DESTROY))
                .compose(RxSchedulers.ioToMainFlowable())
                .subscribe(new ProgressHttpSubscriber<BaseListEntity<PointRecordEntity>>(view) {

                    @Override
                    protected void onSuccess(BaseListEntity<PointRecordEntity> body) {
                        view.setRecords(body.list, !body.lastPage);
                        pageIndex++;
                    }
                });
    }

    /**
     * On failure, onLoadMoreFailed runs after the base handling and pageIndex is unchanged. For
     * example, after pages 1 and 2 load it is 3, and a failed call leaves it at 3.
     */
    public void loadNextPage(String token, int userId) {
        model.getPointRecords(token, userId, pageIndex)
                .compose(view.bindUntilEvent(RxActivity.ActivityLifeEvent.DESTROY))
                .compose(RxSchedulers.ioToMainFlowable())
                .subscribe(new BaseHttpSubscriber<BaseListEntity<PointRecordEntity>>(view) {

                    @Override
                    protected void onSuccess(BaseListEntity<PointRecordEntity> body) {
                        view.appendRecords(body.list, !body.lastPage);
                        pageIndex++;
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        view.onLoadMoreFailed();
                    }
                });
    }
}
