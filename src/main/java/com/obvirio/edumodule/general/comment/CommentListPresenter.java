/*
 * Drives the list of top-level comments for one piece of content. Every call builds a CommentModel
 * request, binds it to the activity's DESTROY event, composes it with
 * RxSchedulers.ioToMainFlowable, and calls back into the view, which is cast to
 * CommentListActivity. Posting and liking report success only. Loading uses the shared page
 * counter: loadComments restarts it at 1, each successful page advances it, and loadMoreComments
 * continues from wherever it stands. Both load paths also forward failures to the view.
 */
package com.obvirio.edumodule.general.comment;

import com.obvirio.comment.CommentModel;
import com.obvirio.comment.entity.Comment;
import com.obvirio.common.base.contract.BaseModel;
import com.obvirio.common.base.contract.ReloginView;
import com.obvirio.common.base.presenter.ReloginPresenterImpl;
import com.obvirio.common.base.view.RxActivity;
import com.obvirio.common.entity.BaseHttpResult;
import com.obvirio.common.entity.BaseListEntity;
import com.obvirio.common.net.NoDataHttpProgressSubscriber;
import com.obvirio.common.net.ProgressHttpSubscriber;
import com.obvirio.common.net.RxSchedulers;
import com.obvirio.edumodule.general.CommentListActivity;

public class CommentListPresenter extends ReloginPresenterImpl {

    /**
     * Next page to request. A successful load advances it and a failed one leaves it unchanged.
     */
    private int page = 1;

    @Override
    public BaseModel createModel() {
        return createCommentModel();
    }

    /**
     * Posts a top-level comment by passing -1 for both the parentId and the levelId arguments of
     * addComment, whereas replies from the detail screen pass real ids there.
     */
    public void postComment(String userToken, int mainId, String content, CommentModel.CommentType type) {
        ((CommentModel) model).addComment(userToken, type, mainId, -1, -1, content)
                .compose(((CommentListActivity) view).bindUntilEvent(RxActivity.ActivityLifeEvent.DESTROY))
                .compose(RxSchedulers.ioToMainFlowable())
                .subscribe(new NoDataHttpProgressSubscriber<BaseHttpResult>((ReloginView) view) {
                    @Override
                    protected void onSuccess(BaseHttpResult result) {
                        ((CommentListActivity) view).onCommentPosted();
                    }
                });
    }

    public void likeComment(String userToken, int commentId, boolean doLike) {
        // true maps to UP and false to DOWN. The comment type is fixed to COMMENT.
        CommentModel.LikeOrDown likeOrDown = doLike ? CommentModel.LikeOrDown.UP : CommentModel
                .LikeOrDown.DOWN;
        ((CommentModel) model).thumbComment(userToken, CommentModel.CommentType.COMMENT, likeOrDown, commentId)
                .compose(((CommentListActivity) view).bindUntilEvent(RxActivity.ActivityLifeEvent.DESTROY))
                .compose(RxSchedulers.ioToMainFlowable())
                .subscribe(new NoDataHttpProgressSubscriber<BaseHttpResult>((ReloginView) view) {
                    @Override
                    protected void onSuccess(BaseHttpResult result) {
                        ((CommentListActivity) view).onLikeSucceeded();
                    }
                });
    }

    public void loadComments(String userToken, CommentModel.CommentType mainCommentType, int contentId) {
        // Resetting here means a refresh always starts over at page 1, even after several
        // load-more calls.
        page = 1;
        ((CommentModel) model).getCommentList(userToken, mainCommentType, contentId, -1, page)
                .compose(((CommentListActivity) view).bindUntilEvent(RxActivity.ActivityLifeEvent.DESTROY))
                .compose(RxSchedulers.ioToMainFlowable())
                .subscribe(new ProgressHttpSubscriber<BaseListEntity<Comment>>((ReloginView) view) {
                    @Override
                    protected void onSuccess(BaseListEntity<Comment> entity) {
                        ((CommentListActivity) view).onCommentsLoaded(entity.list,
                                entity.lastPage);
                        // After the first page succeeds page becomes 2, which is the page
                        // loadMoreComments requests next.
                        page++;
                    }

                    @Override
                    public void onError(Throwable e) {
                        // After the base handling, onLoadFailed is called. page is not advanced,
                        // so a retried first load still requests page 1 after the reset.
                        super.onError(e);
                        ((CommentListActivity) view).onLoadFailed();
                    }
                });
    }

    /**
     * Continues from page without resetting it. The contentId and -1 are passed in the same
     * positions as in loadComments.
     */
    public void loadMoreComments(String userToken, CommentModel.CommentType mainCommentType, int contentId) {
        ((CommentModel) model).getCommentList(userToken, mainCommentType, contentId, -1, page)
                .compose(((CommentListActivity) view).bindUntilEvent(RxActivity.ActivityLifeEvent.DESTROY))
                .compose(RxSchedulers.ioToMainFlowable())
                .subscribe(new ProgressHttpSubscriber<BaseListEntity<Comment>>((ReloginView) view) {
                    @Override
                    protected void onSuccess(BaseListEntity<Comment> entity) {
                        ((CommentListActivity) view).onMoreCommentsLoaded(entity.list,
                                entity.lastPage);
                        // For example, with pages 1 and 2 loaded, page is 3, so the next call asks
                        // for page 3. A failure keeps it at 3 for the retry.
                        page++;
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The base error handling runs before the view's onLoadMoreFailed hook.
                        super.onError(e);
                        ((CommentListActivity) view).onLoadMoreFailed();
                    }
                });
    }

    /**
     * Supplies createModel with a new CommentModel on each call.
     */
    public CommentModel createCommentModel() {
        return new CommentModel();
    }
}
