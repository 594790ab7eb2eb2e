/*
 * Loads one hot news item together with the first page of its comments, and handles comment likes
 * and comment reloads for HotDetailActivity. loadDetail zips the news request with the comment
 * request so the view receives a single HotEntity with commentList filled in. loadCommentList
 * reuses the same comment request to refresh only the list. Every request is bound to the
 * activity's DESTROY event and passed through the shared scheduler transformer before subscribing,
 * and results reach the view through its show and success callbacks.
 */
package com.obvirio.edumodule.hot.presenter;

import com.obvirio.comment.CommentModel;
import com.obvirio.comment.entity.Comment;
import com.obvirio.common.entity.BaseHttpResult;
import com.obvirio.common.entity.BaseListEntity;
import com.obvirio.common.net.NoDataHttpProgressSubscriber;
import com.obvirio.common.net.ProgressHttpSubscriber;
import com.obvirio.common.net.RxSchedulers;
import com.obvirio.edumodule.base.EduBasePresenter;
import com.obvirio.edumodule.entity.HotEntity;
import com.obvirio.edumodule.hot.HotDetailActivity;

import io.reactivex.Flowable;

import java.util.ArrayList;

public class HotDetailPresenter extends EduBasePresenter<HotDetailActivity> {
    /**
     * Comment requests go through this separate model, while news requests use the inherited
     * model. detachView sets it to null, so the comment methods must only be called while the view
     * is attached.
     */
    private CommentModel commentModel = new CommentModel();
    /**
     * Page number sent with comment requests. loadComments sets it back to 1 each time, so both
     * loadDetail and loadCommentList always ask for the first page.
     */
    private int page = 1;

    private Flowable<BaseHttpResult<HotEntity>> loadHot(String userToken, int newsId) {
        return model.getNewsDetail(userToken, newsId);
    }

    private Flowable<BaseHttpResult<BaseListEntity<Comment>>> loadComments(String userToken, int newsId) {
        page = 1;
        return commentModel.getCommentList(userToken, CommentModel.CommentType.NEWS, newsId, -1, page);
    }

    public void loadDetail(String userToken, int newsId) {
        // Flowable.zip waits for one result from each request before combining them. The view gets
        // nothing until both return, and an error from either request ends the combined stream.
        Flowable.zip(loadHot(userToken, newsId),
                loadComments(userToken, newsId), new io.reactivex.functions.BiFunction<BaseHttpResult<HotEntity>, BaseHttpResult<BaseListEntity<Comment>>, BaseHttpResult<HotEntity>>() {
                    @Override
                    public BaseHttpResult<HotEntity> apply(BaseHttpResult<HotEntity> hotEntityBaseHttpResult, BaseHttpResult<BaseListEntity<Comment>> baseListEntityBaseHttpResult) throws Exception {
                        // If both codes are 200, the comment list is copied into the news entity.
                        // If only the news call returned 200, commentList becomes an empty list,
                        // so the view never sees null there. If the news code is not 200, the
                        // result passes through untouched.
                        if (hotEntityBaseHttpResult.code == 200 && baseListEntityBaseHttpResult.code == 200) {
                            hotEntityBaseHttpResult.data.commentList = baseListEntityBaseHttpResult.data.list;
                        } else if (hotEntityBaseHttpResult.code == 200) {
                            hotEntityBaseHttpResult.data.commentList = new ArrayList<>();
                        }
                        return hotEntityBaseHttpResult;
                    }
                }).compose(view.bindUntilEvent(com.obvirio.common.base.view.RxActivity.ActivityLifeEvent.DESTROY)).compose(RxSchedulers.ioToMainFlowable())
                .subscribe(new ProgressHttpSubscriber<HotEntity>(view) {
                    @Override
                    protected void onSuccess(HotEntity hotEntity) {
                        HotDetailPresenter.this.view.showHotData(hotEntity);
                    }
                });

    }

    /**
     * Maps the boolean to the UP or DOWN enum and sends a thumb request of type COMMENT for the
     * given comment id.
     */
    public void likeComment(String userToken, int commentId, boolean isLike) {
        CommentModel.LikeOrDown likeOrDown;
        if (isLike) {
            likeOrDown = CommentModel.LikeOrDown.UP;
        } else {
            likeOrDown = CommentModel.LikeOrDown.DOWN;
        }

        commentModel.thumbComment(userToken, CommentModel.CommentType.COMMENT, likeOrDown, commentId)
                .compose(view.bindUntilEvent(com.obvirio.common.base.view.RxActivity.ActivityLifeEvent.DESTROY)).compose(RxSchedulers.ioToMainFlowable())
                .subscribe(new NoDataHttpProgressSubscriber<BaseHttpResult>(view) {
                    @Override
                    protected void onSuccess(BaseHttpResult result) {
                        HotDetailPresenter.this.view.onLikeSuccess();
                    }
                });
    }

    @Override
    public void detachView() {
        super.detachView();
        commentModel = null;
    }

    public void loadCommentList(String userToken, int newsId) {
        loadComments(userToken, newsId).compose(view.bindUntilEvent(com.obvirio.common.base.view.RxActivity.ActivityLifeEvent.DESTROY)).compose(RxSchedulers.ioToMainFlowable())
                .subscribe(new ProgressHttpSubscriber<BaseListEntity<Comment>>(view) {
                    @Override
                    protected void onSuccess(BaseListEntity<Comment> commentBaseListEntity) {
                        HotDetailPresenter.this.view.showComments(commentBaseListEntity.list);
                    }
                });
    }
}
