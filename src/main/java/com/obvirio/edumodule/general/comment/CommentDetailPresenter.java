/*
 * Drives the screen that shows a comment's replies. Each public call builds a CommentModel
 * request, binds it to the activity's DESTROY lifecycle event, composes it with
 * RxSchedulers.ioToMainFlowable, and reports success back to the view. The view field is cast to
 * CommentDetailActivity on every call, so this presenter only works when attached to that
 * activity. The only paging state is the page field: loadComments resets it to 1, and each
 * successful list load advances it so that loadMoreComments asks for the next page.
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
import com.obvirio.edumodule.general.CommentDetailActivity;

public class CommentDetailPresenter extends ReloginPresenterImpl {

    /**
     * Next page to request. It starts at 1 and is only advanced after a list request succeeds.
     */
    private int page = 1;

    @Override
    public BaseModel createModel() {
        // The returned model is what every request method later casts back to CommentModel.
        return createCommentModel();
    }

    /**
     * Sends a reply. mainId, parentId and levelId are passed to addComment in that order after the
     * token and type, and onReplyPosted is called only when the request succeeds.
     */
    public void postComment(String userToken, int mainId, int parentId, int levelId,
                            String content, CommentModel.CommentType type) {
        ((CommentModel) model).addComment(userToken, type, mainId, parentId, levelId, content)
                .compose(((CommentDetailActivity) view).bindUntilEvent(RxActivity.ActivityLifeEvent
                        .DESTROY))
                .compose(RxSchedulers.ioToMainFlowable())
                .subscribe(new NoDataHttpProgressSubscriber<BaseHttpResult>((ReloginView) view) {
                    @Override
                    protected void onSuccess(BaseHttpResult result) {
                        ((CommentDetailActivity) view).onReplyPosted();
                    }
                });
    }

    public void loadComments(String userToken, int contentId, int mainCommentId, CommentModel.CommentType type) {
        // Restarting at 1 makes a fresh load independent of any earlier load-more calls.
        page = 1;
        ((CommentModel) model).getCommentList(userToken, type, contentId, mainCommentId, page)
                .compose(((CommentDetailActivity) view).bindUntilEvent(RxActivity.ActivityLifeEvent.DESTROY))
                .compose(RxSchedulers.ioToMainFlowable())
                .subscribe(new ProgressHttpSubscriber<BaseListEntity<Comment>>((ReloginView) view) {
                    @Override
                    protected void onSuccess(BaseListEntity<Comment> entity) {
                        ((CommentDetailActivity) view).onRepliesLoaded(entity.list,entity.lastPage);
                        // Incremented after the view has the data, so after a first load page is 2
                        // and the next loadMoreComments requests page 2.
                        page++;
                    }
                });
    }


    public void likeComment(String userToken, int commentId, boolean doLike) {
        // doLike true sends UP and false sends DOWN. The comment type sent is COMMENT whatever the
        // screen's content type is.
        CommentModel.LikeOrDown likeOrDown = doLike ? CommentModel.LikeOrDown.UP : CommentModel.LikeOrDown
                .DOWN;
        ((CommentModel) model).thumbComment(userToken, CommentModel.CommentType.COMMENT, likeOrDown, commentId)
                .compose(((CommentDetailActivity) view).bindUntilEvent(RxActivity.ActivityLifeEvent.DESTROY))
                .compose(RxSchedulers.ioToMainFlowable())
                .subscribe(new NoDataHttpProgressSubscriber<BaseHttpResult>((ReloginView) view) {
                    @Override
                    protected void onSuccess(BaseHttpResult result) {
                        ((CommentDetailActivity) view).onLikeSucceeded();
                    }
                });
    }

    public void loadMoreComments(String userToken, int contentId, int mainCommentId, CommentModel.CommentType type) {
        ((CommentModel) model).getCommentList(userToken, type, contentId, mainCommentId, page)
                .compose(((CommentDetailActivity) view).bindUntilEvent(RxActivity.ActivityLifeEvent.DESTROY))
                .compose(RxSchedulers.ioToMainFlowable())
                .subscribe(new ProgressHttpSubscriber<BaseListEntity<Comment>>((ReloginView) view) {
                    @Override
                    protected void onSuccess(BaseListEntity<Comment> entity) {
                        ((CommentDetailActivity) view).onMoreRepliesLoaded(entity.list,entity.lastPage);
                        // A failed request never reaches this line, so page stays put and a retry
                        // asks for the same page again. For example, if page 3 fails, page is
                        // still 3.
                        page++;
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The base error handling runs first, and then the view's onLoadMoreFailed
                        // hook is called.
                        super.onError(e);
                        ((CommentDetailActivity) view).onLoadMoreFailed();
                    }
                });

    }

    /**
     * Factory used by createModel. It returns a new CommentModel on each call.
     */
    public CommentModel createCommentModel() {
        return new CommentModel();
    }
}
