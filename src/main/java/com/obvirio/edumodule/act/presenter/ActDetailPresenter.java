/*
 * Drives the detail screen for an activity, contest or notice by sending repository and comment
 * requests and handing each successful result to the ActOrContestDetailActivity view. The first
 * load zips the detail request with the first page of comments into one combined result. Comment
 * reloads, enrollment orders, favorites and comment votes each run as a separate request. Every
 * request is tied to the activity's DESTROY event, passed through the shared scheduler
 * transformer, and consumed by a subscriber built on the view cast to ReloginView. The
 * commentModel field serves all comment calls and is set to null in detachView, so comment methods
 * must not run after detach.
 */
package com.obvirio.edumodule.act.presenter;

import com.obvirio.comment.CommentModel;
import com.obvirio.comment.entity.Comment;
import com.obvirio.common.base.contract.ReloginView;
import com.obvirio.common.base.view.RxActivity;
import com.obvirio.common.entity.BaseHttpResult;
import com.obvirio.common.entity.BaseListEntity;
import com.obvirio.common.net.NoDataHttpProgressSubscriber;
import com.obvirio.common.net.ProgressHttpSubscriber;
import com.obvirio.common.net.RxSchedulers;
import com.obvirio.edumodule.act.ActOrContestDetailActivity;
import com.obvirio.edumodule.base.EduBasePresenter;
import com.obvirio.edumodule.entity.ActContestDetailEntity;
import com.obvirio.edumodule.entity.BaseActContestEntity;
import com.obvirio.edumodule.entity.PaySignEntity;

import io.reactivex.Flowable;
import io.reactivex.functions.BiFunction;

/**
 * 活动、比赛、公告的详情界面的Presenter层
 *
 */
public class ActDetailPresenter extends EduBasePresenter<ActOrContestDetailActivity> {

    /**
     * Page number sent with comment requests; each comment load resets it to 1 before use, so
     * these loads always fetch the first page.
     */
    private int commentPage = 1;

    // 评论model
    private CommentModel commentModel = new CommentModel();

    /**
     * Returns the request without subscribing; it runs only once loadDetailWithComments zips and
     * subscribes to it.
     */
    private Flowable<BaseHttpResult<BaseActContestEntity>> fetchActivityDetail(String userToken, int actId) {
        return model.getActivityDetail(userToken, actId);
    }

    private Flowable<BaseHttpResult<BaseListEntity<Comment>>> fetchComments(String userToken, int actId, CommentModel.CommentType commentType) {
        // Reset first so the combined detail load always pairs the detail with page 1 of the
        // comments.
        commentPage = 1;
        return commentModel.getCommentList(userToken, commentType, actId, -1, commentPage);
    }

    /**
     * 获取并显示活动和评论详情
     *
     * @param actId 活动id
     * @param commentType 评论类型
     */
    public void loadDetailWithComments(String userToken, int actId, CommentModel.CommentType commentType) {
        // zip subscribes to both requests and waits for one emission from each before calling
        // apply, so the view gets a single merged result; if either stream errors, the zipped
        // stream errors and apply never runs.
        Flowable.zip(fetchActivityDetail(userToken, actId), fetchComments(userToken, actId, commentType),
                new BiFunction<BaseHttpResult<BaseActContestEntity>, BaseHttpResult<BaseListEntity<Comment>>, BaseHttpResult<ActContestDetailEntity>>() {
                    @Override
                    public BaseHttpResult<ActContestDetailEntity> apply(BaseHttpResult<BaseActContestEntity> baseActContestEntityBaseHttpResult, BaseHttpResult<BaseListEntity<Comment>> baseListEntityBaseHttpResult) {
                        // A new result is built so that exactly one code and codeInfo pair reaches
                        // the subscriber, whichever request failed.
                        BaseHttpResult<ActContestDetailEntity> result = new BaseHttpResult<>();

                        // 如果code都为200
                        if (baseActContestEntityBaseHttpResult.code == 200 && baseListEntityBaseHttpResult.code == 200) {
                            // Data is filled only when both codes are 200; the detail's code and
                            // codeInfo are carried over as the merged status.
                            result.code = baseActContestEntityBaseHttpResult.code;
                            result.codeInfo = baseActContestEntityBaseHttpResult.codeInfo;

                            // 合并
                            ActContestDetailEntity entity = new ActContestDetailEntity();
                            entity.dataEntity = baseActContestEntityBaseHttpResult.data;
                            // Only list and lastPage are copied from the comment page into the
                            // combined entity.
                            entity.comments = baseListEntityBaseHttpResult.data.list;
                            entity.isCommentLastPage = baseListEntityBaseHttpResult.data.lastPage;

                            result.data = entity;
                        } else if (baseActContestEntityBaseHttpResult.code != 200) {
                            // 活动获取失败
                            result.code = baseActContestEntityBaseHttpResult.code;
                            // The detail check comes first, so when both fail the detail's code
                            // wins; for example, detail 500 with comments 401 yields 500. Neither
                            // failure branch assigns data.
                            result.codeInfo = baseActContestEntityBaseHttpResult.codeInfo;
                        } else {
                            // 评论获取失败
                            result.code = baseListEntityBaseHttpResult.code;
                            // Reached only when the detail is 200 and the comments are not; for
                            // example, 200 with 404 yields 404.
                            result.codeInfo = baseListEntityBaseHttpResult.codeInfo;
                        }

                        return result;
                    }
                })
                .compose(view.bindUntilEvent(RxActivity.ActivityLifeEvent.DESTROY))
                .compose(RxSchedulers.ioToMainFlowable())
                .subscribe(new ProgressHttpSubscriber<ActContestDetailEntity>((ReloginView) view) {
                    @Override
                    protected void onSuccess(ActContestDetailEntity actContestDetailEntity) {
                        // Receives the data field of the merged result, which apply fills only in
                        // the both-200 branch.
                        ActDetailPresenter.this.view.showDetail(actContestDetailEntity);
                    }
                });
    }

    /**
     * 请求报名，获取签名
     *
     * @param actId 活动id
     * @param categoryId 所属分类
     * @param payType 支付类型
     * @param payName 支付人姓名
     * @param phone 支付人手机号
     * @param remark 备注
     * @param orderUuid 订单uuid
     */
    public void requestPaySign(String userToken, int actId, int categoryId, int payType,
                               String payName, String phone, String remark, String orderUuid) {
        // makeOrder takes payType before categoryId, and orderUuid before payName and phone, which
        // differs from this method's parameter order, so match arguments by meaning when editing.
        model.makeOrder(userToken, actId, payType, categoryId, orderUuid, payName, phone, 0, remark)
                .compose(view.bindUntilEvent(RxActivity.ActivityLifeEvent.DESTROY))
                .compose(RxSchedulers.ioToMainFlowable())
                .subscribe(new ProgressHttpSubscriber<PaySignEntity>((ReloginView) view) {
                    @Override
                    protected void onSuccess(PaySignEntity paySignEntity) {
                        ActDetailPresenter.this.view.showEnrollSuccess(paySignEntity);
                    }
                });
    }

    /**
     * 收藏或者取消收藏
     *
     * @param userToken 用户 Token
     * @param actId 活动id
     * @param collectType 收藏类型
     * @param collectState 是否收藏
     */
    public void updateFavorite(String userToken, int actId, String collectType, boolean collectState) {
        model.setCollectState(userToken, actId, collectType, collectState)
                .compose(view.bindUntilEvent(RxActivity.ActivityLifeEvent.DESTROY))
                .compose(RxSchedulers.ioToMainFlowable())
                .subscribe(new NoDataHttpProgressSubscriber<BaseHttpResult>((ReloginView) view) {
                    @Override
                    protected void onSuccess(BaseHttpResult baseHttpResult) {
                        // The view gets the requested collectState rather than a value read from
                        // the response, because this subscriber hands back only the raw
                        // BaseHttpResult.
                        ActDetailPresenter.this.view.onCollectResult(collectState);
                    }
                });
    }

    /**
     * 用户给指定评论点赞或者取消点赞
     *
     * @param userToken 用户 Token
     * @param commentId 用户点赞的评论ID
     * @param like true为赞 false为踩
     */
    public void likeOrDislikeComment(String userToken, int commentId, boolean like) {
        // true maps to UP and false to DOWN.
        final CommentModel.LikeOrDown likeType = like ? CommentModel.LikeOrDown.UP : CommentModel.LikeOrDown.DOWN;
        // The comment type is always COMMENT here, whatever type the screen's comments were loaded
        // with.
        commentModel.thumbComment(userToken, CommentModel.CommentType.COMMENT, likeType, commentId)
                .compose(view.bindUntilEvent(RxActivity.ActivityLifeEvent.DESTROY))
                .compose(RxSchedulers.ioToMainFlowable())
                .subscribe(new NoDataHttpProgressSubscriber<BaseHttpResult>((ReloginView) view) {
                    @Override
                    protected void onSuccess(BaseHttpResult baseHttpResult) {
                        // No comment id or direction is passed back, so the view has to track
                        // which vote it sent.
                        ActDetailPresenter.this.view.onLikeSuccess();
                    }
                });
    }

    @Override
    public void detachView() {
        super.detachView();

        commentModel = null;
    }

    /**
     * 单独只获取评论
     *
     * @param userToken 用户 Token
     * @param actId 活动详情id
     * @param commentType 评论类型
     */
    public void loadComments(String userToken, int actId, CommentModel.CommentType commentType) {
        // This is the same first-page request as fetchComments, but subscribed on its own to
        // refresh only the comment list.
        commentPage = 1;
        commentModel.getCommentList(userToken, commentType, actId, -1, commentPage)
                .compose(view.bindUntilEvent(RxActivity.ActivityLifeEvent.DESTROY))
                .compose(RxSchedulers.ioToMainFlowable())
                .subscribe(new ProgressHttpSubscriber<BaseListEntity<Comment>>((ReloginView) view) {
                    @Override
                    protected void onSuccess(BaseListEntity<Comment> commentBaseListEntity) {
                        // Only the list reaches the view; lastPage is not passed on, unlike the
                        // combined load, which sets isCommentLastPage.
                        ActDetailPresenter.this.view.showComments(commentBaseListEntity.list);
                    }
                });
    }
}
