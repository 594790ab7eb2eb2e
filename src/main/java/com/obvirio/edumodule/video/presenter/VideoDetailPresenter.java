/*
 * Drives the video detail screen: it requests a video and its first comment page in parallel,
 * merges the comments into the video and passes the result to the attached VideoDetailActivity. It
 * also reloads comments and sends collect and like actions. The video request and collect actions
 * go through the inherited model, while comments and comment likes use this class's own
 * CommentModel. Every request is composed with view.bindUntilEvent for DESTROY and with
 * RxSchedulers.ioToMainFlowable before its subscriber runs.
 */
package com.obvirio.edumodule.video.presenter;

import com.obvirio.comment.CommentModel;
import com.obvirio.comment.entity.Comment;
import com.obvirio.common.base.view.RxActivity;
import com.obvirio.common.entity.BaseHttpResult;
import com.obvirio.common.entity.BaseListEntity;
import com.obvirio.common.net.NoDataHttpProgressSubscriber;
import com.obvirio.common.net.ProgressHttpSubscriber;
import com.obvirio.common.net.RxSchedulers;
import com.obvirio.edumodule.base.EduBasePresenter;
import com.obvirio.edumodule.entity.VideoEntity;
import com.obvirio.edumodule.video.VideoDetailActivity;

import io.reactivex.Flowable;
import io.reactivex.functions.BiFunction;

import java.util.ArrayList;

public class VideoDetailPresenter extends EduBasePresenter<VideoDetailActivity> {
    /**
     * Kept apart from the inherited model and set to null in detachView, so loadVideoDetail,
     * loadComments and likeComment would throw NullPointerException if called after detaching.
     */
    private CommentModel commentModel = new CommentModel();

    private Flowable<BaseHttpResult<VideoEntity>> fetchVideo(String userToken, int videoId) {
        return model.getVideoDetail(userToken, videoId);
    }

    private Flowable<BaseHttpResult<BaseListEntity<Comment>>> fetchComments(String userToken, int videoId) {
        // Both loadVideoDetail and loadComments use this request: VIDEO comments for videoId, with
        // the fixed arguments -1 and 1.
        return commentModel.getCommentList(userToken, CommentModel.CommentType.VIDEO, videoId, -1, 1);
    }

    /**
     * 加载视频及其评论
     */
    public void loadVideoDetail(String userToken, int videoId) {
        // zip waits for one item from each request and combines them; if either Flowable errors,
        // the combined stream errors, and the subscriber's error handling runs instead of the
        // merge below.
        Flowable
                .zip(fetchVideo(userToken, videoId),
                        fetchComments(userToken, videoId),
                        new BiFunction<BaseHttpResult<VideoEntity>, BaseHttpResult<BaseListEntity<Comment>>, BaseHttpResult<VideoEntity>>() {
                            @Override
                            public BaseHttpResult<VideoEntity> apply(BaseHttpResult<VideoEntity> videoBaseHttpResult, BaseHttpResult<BaseListEntity<Comment>> baseListEntityBaseHttpResult) {
                                // Merge rule: if both codes are 200, the comment list is attached
                                // to the video. If only the video is 200, an empty list is
                                // attached, e.g. video 200 with comments 500 still shows the video
                                // with no comments. Otherwise the video result is returned as it
                                // came.
                                if (videoBaseHttpResult.code == 200 && baseListEntityBaseHttpResult.code == 200) {
                                    videoBaseHttpResult.data.commentList = baseListEntityBaseHttpResult.data.list;
                                } else if (videoBaseHttpResult.code == 200) {
                                    videoBaseHttpResult.data.commentList = new ArrayList<Comment>();
                                }
                                return videoBaseHttpResult;
                            }
                        })
                .compose(view.bindUntilEvent(RxActivity.ActivityLifeEvent.DESTROY))
                .compose(RxSchedulers.ioToMainFlowable())
                .subscribe(new ProgressHttpSubscriber<VideoEntity>(view) {
                    @Override
                    protected void onSuccess(VideoEntity data) {
                        view.showVideo(data);
                    }
                });
    }

    /**
     * Sends the same comment request as loadVideoDetail and passes data.list alone to
     * showComments.
     */
    public void loadComments(String userToken, int videoId) {
        fetchComments(userToken, videoId)
                .compose(view.bindUntilEvent(RxActivity.ActivityLifeEvent.DESTROY))
                .compose(RxSchedulers.ioToMainFlowable())
                .subscribe(new ProgressHttpSubscriber<BaseListEntity<Comment>>(view) {
                    @Override
                    protected void onSuccess(BaseListEntity<Comment> data) {
                        view.showComments(data.list);
                    }
                });
    }

    /**
     * isUp is final so the anonymous subscriber can report the state it applied; the type string
     * is fixed to "video".
     */
    public void likeVideo(String userToken, int videoId, final boolean isUp) {
        model
                .setCollectState(userToken, videoId, "video", isUp)
                .compose(view.bindUntilEvent(RxActivity.ActivityLifeEvent.DESTROY))
                .compose(RxSchedulers.ioToMainFlowable())
                .subscribe(new NoDataHttpProgressSubscriber<BaseHttpResult>(view) {
                    @Override
                    protected void onSuccess(BaseHttpResult data) {
                        view.onCollectSuccess(isUp);
                    }
                });
    }

    public void likeComment(String userToken, int commentId, boolean isUp) {
        // Maps the boolean onto the CommentModel enum; true sends UP, false sends DOWN.
        CommentModel.LikeOrDown action = isUp ? CommentModel.LikeOrDown.UP : CommentModel.LikeOrDown.DOWN;
        commentModel
                .thumbComment(userToken, CommentModel.CommentType.COMMENT, action, commentId)
                .compose(view.bindUntilEvent(RxActivity.ActivityLifeEvent.DESTROY))
                .compose(RxSchedulers.ioToMainFlowable())
                .subscribe(new NoDataHttpProgressSubscriber<BaseHttpResult>(view) {
                    @Override
                    protected void onSuccess(BaseHttpResult data) {
                        view.onLikeSuccess();
                    }
                });
    }

    @Override
    public void detachView() {
        // The base teardown runs first, and then commentModel is cleared.
        super.detachView();
        commentModel = null;
    }
}
