/*
 * Pages the user's own comments for CommentListFragment, with a first-page load that replaces the
 * list and a next-page load that appends to it. Both calls share pageIndex and are bound to the
 * fragment's DESTROY_VIEW event.
 */
package com.obvirio.usermodule.general.presenter;

import com.obvirio.common.base.view.RxFragment;
import com.obvirio.common.entity.BaseListEntity;
import com.obvirio.common.net.BaseHttpSubscriber;
import com.obvirio.common.net.ProgressHttpSubscriber;
import com.obvirio.common.net.RxSchedulers;
import com.obvirio.usermodule.entity.CommentEntity;
import com.obvirio.usermodule.general.CommentListFragment;
import com.obvirio.usermodule.presenter.UserPresenterProvider;

/**
 * 我的评论Presenter
 */

public class CommentPresenter extends UserPresenterProvider<CommentListFragment> {

    /**
     * Next page to request. It is reset to 1 by loadFirstPage and incremented only in onSuccess,
     * so after pages 1 and 2 load it holds 3, and a failed call keeps 3.
     */
    private int pageIndex = 1;

    /**
     * Shows a full load error on failure after ProgressHttpSubscriber's own handling. lastPage
     * goes to setData as the server sent it.
     */
    public void loadFirstPage(String token, String userId) {
        pageIndex = 1;

        model.getMyComments(token, userId, pageIndex)
                .compose(view.bindUntilEvent(RxFragment.FragmentLifeEvent.DESTROY_VIEW))
                .compose(RxSchedulers.ioToMainFlowable())
                .subscribe(new ProgressHttpSubscriber<BaseListEntity<CommentEntity>>(view) {

                    @Override
                    protected void onSuccess(BaseListEntity<CommentEntity> body) {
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
     * Appends with the same lastPage flag. A failure calls showLoadMoreError and leaves pageIndex
     * unchanged for a retry.
     */
    public void loadNextPage(String token, String userId) {
        model.getMyComments(token, userId, pageIndex)
                .compose(view.bindUntilEvent(RxFragment.FragmentLifeEvent.DESTROY_VIEW))
                .compose(RxSchedulers.ioToMainFlowable())
                .subscribe(new BaseHttpSubscriber<BaseListEntity<CommentEntity>>(view) {

                    @Override
                    protected void onSuccess(BaseListEntity<CommentEntity> body) {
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
