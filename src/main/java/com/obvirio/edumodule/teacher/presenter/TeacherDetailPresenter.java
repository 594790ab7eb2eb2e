/*
 * Backs SoleTeacherActivity's detail screen. It loads a teacher and sends collect, follow and like
 * requests, reporting each success to the view. Likes go through a separate CommentModel that
 * lives from construction until detachView clears it, so like must not run after detach. All
 * requests are bound to the activity's DESTROY event.
 */
package com.obvirio.edumodule.teacher.presenter;

import com.obvirio.comment.CommentModel;
import com.obvirio.common.base.view.RxActivity;
import com.obvirio.common.entity.BaseHttpResult;
import com.obvirio.common.net.NoDataHttpProgressSubscriber;
import com.obvirio.common.net.ProgressHttpSubscriber;
import com.obvirio.common.net.RxSchedulers;
import com.obvirio.edumodule.base.EduBasePresenter;
import com.obvirio.edumodule.entity.TeacherEntity;
import com.obvirio.edumodule.teacher.SoleTeacherActivity;

public class TeacherDetailPresenter extends EduBasePresenter<SoleTeacherActivity> {
    /**
     * Created in the constructor and set to null in detachView.
     */
    private CommentModel commentModel;

    public TeacherDetailPresenter() {
        commentModel = new CommentModel();
    }

    public void loadTeacher(String token, int teacherId) {
        // The detail is fetched with getOrgDetail, passing the teacher id.
        model.getOrgDetail(token, teacherId)
                .compose(view.bindUntilEvent(RxActivity.ActivityLifeEvent.DESTROY))
                .compose(RxSchedulers.<BaseHttpResult<TeacherEntity>>ioToMainFlowable())
                .subscribe(new ProgressHttpSubscriber<TeacherEntity>(view) {
                    @Override
                    protected void onSuccess(TeacherEntity result) {
                        view.showTeacher(result);
                    }
                });
    }

    public void collect(String token, final int teacherId, final boolean collected) {
        // The collect target is identified by the "teacher" type string plus the id.
        model.setCollectState(token, teacherId, "teacher", collected)
                .compose(view.bindUntilEvent(RxActivity.ActivityLifeEvent.DESTROY))
                .compose(RxSchedulers.<BaseHttpResult>ioToMainFlowable())
                .subscribe(new NoDataHttpProgressSubscriber<BaseHttpResult>(view) {
                    @Override
                    protected void onSuccess(BaseHttpResult result) {
                        // Reports the requested state captured from the call, since the response
                        // carries no data.
                        view.onCollectSuccess(collected);
                    }
                });
    }

    @Override
    public void detachView() {
        super.detachView();
        commentModel = null;
    }

    public void follow(String token, final int teacherId, final boolean followed) {
        model.setFollowState(token, teacherId, followed)
                .compose(view.bindUntilEvent(RxActivity.ActivityLifeEvent.DESTROY))
                .compose(RxSchedulers.<BaseHttpResult>ioToMainFlowable())
                .subscribe(new NoDataHttpProgressSubscriber<BaseHttpResult>(view) {
                    @Override
                    protected void onSuccess(BaseHttpResult result) {
                        // As with collect, the view learns the state that was requested, not a
                        // value read back from the server.
                        view.onFollowSuccess(followed);
                    }
                });
    }

    public void like(String token, int teacherId, boolean isLike) {
        // true maps to UP and false to DOWN.
        CommentModel.LikeOrDown likeOrDown = isLike ? CommentModel.LikeOrDown.UP : CommentModel.LikeOrDown.DOWN;
        commentModel.thumbComment(token, CommentModel.CommentType.TEACHER, likeOrDown, teacherId)
                .compose(view.bindUntilEvent(RxActivity.ActivityLifeEvent.DESTROY))
                .compose(RxSchedulers.<BaseHttpResult>ioToMainFlowable())
                .subscribe(new NoDataHttpProgressSubscriber<BaseHttpResult>(view) {
                    @Override
                    protected void onSuccess(BaseHttpResult result) {
                        view.onLikeSuccess();
                    }
                });
    }
}
