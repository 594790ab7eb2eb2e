/*
 * Loads a goods item's comments page by page for CommentListActivity. loadComments resets to the
 * first page and shows it, and loadMoreComments requests the current page and appends it. Both
 * share pageNumber, which advances only after a successful response. Each request is bound to the
 * activity's DESTROY event.
 */
package com.obvirio.mallmodule.goods.presenter;

import com.obvirio.common.base.view.RxActivity;
import com.obvirio.common.net.BaseHttpSubscriber;
import com.obvirio.common.net.ProgressHttpSubscriber;
import com.obvirio.common.net.RxSchedulers;
import com.obvirio.mallmodule.api.MallBasePresenter;
import com.obvirio.mallmodule.entity.CommentWrapper;
import com.obvirio.mallmodule.goods.CommentListActivity;

public class CommentListPresenter extends MallBasePresenter<CommentListActivity> {
    /**
     * Page to request next; starts at 1, and every fresh load sets it back to 1.
     */
    private int pageNumber = 1;

    public void loadComments(String goodsId, int commentType) {
        pageNumber = 1;
        model.getGoodsComments(goodsId, commentType, pageNumber, -1)
                .compose(view.bindUntilEvent(RxActivity.ActivityLifeEvent.DESTROY))
                .compose(RxSchedulers.ioToMainFlowable())
                .subscribe(new ProgressHttpSubscriber<CommentWrapper>(view) {
                    @Override
                    protected void onSuccess(CommentWrapper commentWrapper) {
                        view.showComments(commentWrapper.comment);
                        // After page 1 succeeds this becomes 2, so the first load-more asks for
                        // page 2.
                        pageNumber++;
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        view.showLoadFailed();
                    }
                });
    }

    public void loadMoreComments(final String goodsId, final int commentType) {
        // Requests pageNumber as it stands, and it is incremented only on success, so after a
        // failed load-more the next call asks for the same page again.
        model.getGoodsComments(goodsId, commentType, pageNumber, -1)
                .compose(view.bindUntilEvent(RxActivity.ActivityLifeEvent.DESTROY))
                .compose(RxSchedulers.ioToMainFlowable())
                .subscribe(new BaseHttpSubscriber<CommentWrapper>(view) {
                    @Override
                    protected void onSuccess(CommentWrapper commentWrapper) {
                        view.appendComments(commentWrapper.comment);
                        pageNumber++;
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        view.showLoadMoreFailed();
                    }
                });
    }

}
