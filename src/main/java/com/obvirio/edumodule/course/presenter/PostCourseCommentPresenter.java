/*
 * Backs the course comment screen: posting a comment with an optional image path, voting on a
 * comment and uploading image files. Comment calls go through its own CommentModel and uploads
 * through the inherited model. Each request is bound to the activity's DESTROY event and reports
 * success to PostCourseCommentActivity. uploadImages does not post anything itself; it passes the
 * upload result to the activity's submitCommentWithImage.
 */
package com.obvirio.edumodule.course.presenter;

import com.obvirio.comment.CommentModel;
import com.obvirio.common.base.view.RxActivity;
import com.obvirio.common.entity.BaseHttpResult;
import com.obvirio.common.net.NoDataHttpProgressSubscriber;
import com.obvirio.common.net.ProgressHttpSubscriber;
import com.obvirio.common.net.RxSchedulers;
import com.obvirio.edumodule.base.EduBasePresenter;
import com.obvirio.edumodule.course.PostCourseCommentActivity;

import java.io.File;
import java.util.List;

public class PostCourseCommentPresenter extends EduBasePresenter<PostCourseCommentActivity> {

    private CommentModel commentModel = new CommentModel();

    public void postComment(String token, int courseId, String content, String imagePath) {
        // Posts with comment type COURSE, the course id, and -1 for the two further ids.
        commentModel.addCommentWithFile(token, CommentModel.CommentType.COURSE,
                courseId, -1, -1, content, imagePath)
                .compose(view.bindUntilEvent(RxActivity.ActivityLifeEvent.DESTROY))
                .compose(RxSchedulers.<BaseHttpResult>ioToMainFlowable())
                .subscribe(new NoDataHttpProgressSubscriber<BaseHttpResult>(view) {
                    @Override
                    protected void onSuccess(BaseHttpResult baseHttpResult) {
                        view.onCommentSuccess();
                    }
                });

    }

    public void voteComment(String token, int commentId, final boolean like) {
        // like selects UP and otherwise DOWN; setVoteSelected(like) runs only after the server
        // accepts the vote.
        CommentModel.LikeOrDown likeOrDown = like ? CommentModel.LikeOrDown.UP :
                CommentModel.LikeOrDown.DOWN;

        commentModel.thumbComment(token, CommentModel.CommentType.COURSE,
                likeOrDown, commentId)
                .compose(view.bindUntilEvent(RxActivity.ActivityLifeEvent.DESTROY))
                .compose(RxSchedulers.<BaseHttpResult>ioToMainFlowable())
                .subscribe(new NoDataHttpProgressSubscriber<BaseHttpResult>(view) {
                    @Override
                    protected void onSuccess(BaseHttpResult baseHttpResult) {
                        view.setVoteSelected(like);
                    }
                });

    }

    public void uploadImages(String token, List<File> files) {
        // The raw ProgressHttpSubscriber hands onSuccess an Object, which is cast to String, so
        // the upload result is taken to be a string.
        model.uploadFiles(token, files)
                .compose(view.bindUntilEvent(RxActivity.ActivityLifeEvent.DESTROY))
                .compose(RxSchedulers.ioToMainFlowable())
                .subscribe(new ProgressHttpSubscriber(view) {
                    @Override
                    protected void onSuccess(Object o) {
                        submitCommentWithImage((String) o);
                    }

                    protected void submitCommentWithImage(String imageStr) {
                        view.submitCommentWithImage(imageStr);
                    }
                });
    }

    @Override
    public void detachView() {
        super.detachView();

        // The comment model is dropped together with the view, so the comment methods are meant to
        // run only while the presenter is attached.
        commentModel = null;
    }
}
