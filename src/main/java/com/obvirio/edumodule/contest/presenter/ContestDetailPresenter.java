/*
 * Requests the comments through CommentModel with the stored user token, composed with a DESTROY
 * binding on the activity and with RxSchedulers.ioToMainFlowable. A ProgressHttpSubscriber built
 * on the view receives the result.
 */
package com.obvirio.edumodule.contest.presenter;

import com.obvirio.comment.CommentModel;
import com.obvirio.comment.entity.Comment;
import com.obvirio.common.base.view.RxActivity;
import com.obvirio.common.entity.BaseHttpResult;
import com.obvirio.common.entity.BaseListEntity;
import com.obvirio.common.net.ProgressHttpSubscriber;
import com.obvirio.common.net.RxSchedulers;
import com.obvirio.common.util.UserPrefs;
import com.obvirio.edumodule.base.EduBasePresenter;
import com.obvirio.edumodule.contest.ContestDetailActivity;

/**
 * Loads the first page of a contest's comments; the contest id is the view's "_contest_id" extra.
 */
public class ContestDetailPresenter extends EduBasePresenter<ContestDetailActivity> {

    public void loadComments() {
        // A missing extra gives -1, and that value is still sent as the contest id.
        int contestId = view.getIntent().getIntExtra("_contest_id", -1);
        new CommentModel().getCommentList(UserPrefs.getUserToken(), CommentModel.CommentType.CONTEST, contestId, -1, 1)
                .compose(view.<BaseHttpResult<BaseListEntity<Comment>>>bindUntilEvent(RxActivity.ActivityLifeEvent.DESTROY))
                .compose(RxSchedulers.<BaseHttpResult<BaseListEntity<Comment>>>ioToMainFlowable())
                .subscribe(new ProgressHttpSubscriber<BaseListEntity<Comment>>(view) {
                    @Override
                    protected void onSuccess(BaseListEntity<Comment> comments) {
                        // Only the page's list reaches the view; the other fields of the result
                        // are not used.
                        view.setComments(comments.list);
                    }
                });
    }
}
