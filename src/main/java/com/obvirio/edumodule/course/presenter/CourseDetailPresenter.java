/*
 * Serves the course detail screen: it loads a course together with its comments, places an order,
 * reloads comments, changes the collect state and votes on comments. Each request is bound to the
 * activity's DESTROY event, runs off the main thread, and reports back through a subscriber that
 * calls one method on CourseDetailActivity. Comment calls go through a separate CommentModel,
 * while course and order calls use the inherited model.
 */
package com.obvirio.edumodule.course.presenter;

import com.obvirio.comment.CommentModel;
import com.obvirio.comment.entity.Comment;
import com.obvirio.common.base.view.RxActivity;
import com.obvirio.common.entity.BaseHttpResult;
import com.obvirio.common.entity.BaseListEntity;
import com.obvirio.common.net.NoDataHttpProgressSubscriber;
import com.obvirio.common.net.ProgressHttpSubscriber;
import com.obvirio.common.net.RxSchedulers;
import com.obvirio.edumodule.base.EduBasePresenter;
import com.obvirio.edumodule.course.CourseDetailActivity;
import com.obvirio.edumodule.entity.CourseEntity;
import com.obvirio.edumodule.entity.PaySignEntity;

import io.reactivex.Flowable;
import io.reactivex.functions.BiFunction;

public class CourseDetailPresenter extends EduBasePresenter<CourseDetailActivity> {

    /**
     * Handles the comment endpoints and is cleared in detachView.
     */
    private CommentModel commentModel = new CommentModel();

    private Flowable<BaseHttpResult<BaseListEntity<Comment>>> fetchComments(String token, int id) {
        // Asks for the course's comment list with the arguments -1 and 1 passed as given, the same
        // values loadComments uses.
        return commentModel.getCommentList(token, CommentModel.CommentType.COURSE, id, -1, 1);
    }

    private Flowable<BaseHttpResult<CourseEntity>> fetchCourseWithComments(String token, int id) {
        // Returns only the course detail request; the comments are joined onto it in
        // loadCourseDetail.
        return model.getCourseDetail(token, id);
    }

    public void loadCourseDetail(String token, int id) {

        // Flowable.zip waits for both responses and pairs them, so showCourse receives a course
        // that already carries its comments.
        Flowable.zip(fetchCourseWithComments(token, id), fetchComments(token, id),
                new BiFunction<BaseHttpResult<CourseEntity>, BaseHttpResult<BaseListEntity<Comment>>,
                        BaseHttpResult<CourseEntity>>() {
                    @Override
                    public BaseHttpResult<CourseEntity> apply(BaseHttpResult<CourseEntity> courseEntityBaseHttpResult, BaseHttpResult<BaseListEntity<Comment>> baseListEntityBaseHttpResult) {
                        // Both 200: the comment list is copied onto the course. Comments not 200:
                        // their code and codeInfo overwrite the course result, so the whole load
                        // fails even if the course returned 200. Course not 200 with comments 200:
                        // the course result passes through unchanged with its own error.
                        if (courseEntityBaseHttpResult.code == 200 &&
                                baseListEntityBaseHttpResult.code == 200) {
                            courseEntityBaseHttpResult.data.comments = baseListEntityBaseHttpResult.data.list;
                        } else if (baseListEntityBaseHttpResult.code != 200) {
                            courseEntityBaseHttpResult.code = baseListEntityBaseHttpResult.code;
                            courseEntityBaseHttpResult.codeInfo = baseListEntityBaseHttpResult.codeInfo;
                        }

                        return courseEntityBaseHttpResult;
                    }
                })
                .compose(view.bindUntilEvent(RxActivity.ActivityLifeEvent.DESTROY))
                .compose(RxSchedulers.ioToMainFlowable())
                .subscribe(new ProgressHttpSubscriber<CourseEntity>(view) {
                    @Override
                    protected void onSuccess(CourseEntity courseEntity) {
                        view.showCourse(courseEntity);
                    }
                });
    }

    public void requestPaySign(String token, int id, int typeId, int amount, String name,
                               String tel, String address, String payType) {
        // Places the order; on success onEnrollSuccess receives the returned payment signature
        // entity.
        model.makeOrder(token, id, amount, typeId,
                payType, name, tel, 0, address)
                .compose(view.bindUntilEvent(RxActivity.ActivityLifeEvent.DESTROY))
                .compose(RxSchedulers.ioToMainFlowable())
                .subscribe(new ProgressHttpSubscriber<PaySignEntity>(view) {
                    @Override
                    protected void onSuccess(PaySignEntity paySignEntity) {
                        view.onEnrollSuccess(paySignEntity);
                    }
                });
    }

    public void loadComments(String token, int courseId, CommentModel.CommentType type) {
        commentModel.getCommentList(token, type, courseId, -1, 1)
                .compose(view.bindUntilEvent(RxActivity.ActivityLifeEvent.DESTROY))
                .compose(RxSchedulers.<BaseHttpResult<BaseListEntity<Comment>>>ioToMainFlowable())
                .subscribe(new ProgressHttpSubscriber<BaseListEntity<Comment>>(view) {
                    @Override
                    protected void onSuccess(BaseListEntity<Comment> baseListEntity) {
                        view.showComments(baseListEntity.list);
                    }
                });
    }

    public void postReply(String token, int courseId, String content, boolean collect) {
        // Sends the content and collect flag through setCollectState; on success the view is told
        // the collect value that was requested.
        model.setCollectState(token, courseId, content, collect)
                .compose(view.bindUntilEvent(RxActivity.ActivityLifeEvent.DESTROY))
                .compose(RxSchedulers.<BaseHttpResult>ioToMainFlowable())
                .subscribe(new NoDataHttpProgressSubscriber<BaseHttpResult>(view) {
                    @Override
                    protected void onSuccess(BaseHttpResult baseHttpResult) {
                        view.onCollectionChanged(collect);
                    }
                });
    }

    public void voteComment(String token, int commentId, boolean isLike) {
        // Votes UP when isLike is true and DOWN otherwise, sent with comment type COMMENT.
        CommentModel.LikeOrDown likeOrDown = isLike ? CommentModel.LikeOrDown.UP :
                CommentModel.LikeOrDown.DOWN;

        commentModel.thumbComment(token, CommentModel.CommentType.COMMENT,
                likeOrDown, commentId)
                .compose(view.bindUntilEvent(RxActivity.ActivityLifeEvent.DESTROY))
                .compose(RxSchedulers.<BaseHttpResult>ioToMainFlowable())
                .subscribe(new NoDataHttpProgressSubscriber<BaseHttpResult>(view) {
                    @Override
                    protected void onSuccess(BaseHttpResult baseHttpResult) {
                        view.onLikeSuccess();
                    }
                });
    }

    @Override
    public void detachView() {
        super.detachView();
        // The comment model is dropped together with the view, so the comment methods here are
        // meant to run only while the presenter is attached.
        commentModel = null;
    }
}
