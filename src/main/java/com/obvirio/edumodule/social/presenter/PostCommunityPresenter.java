/*
 * Publishes a new learning-circle post and uploads image files for PostCommunityActivity, each as
 * a single request whose success is reported back to the activity on the main thread. Both chains
 * are tied to the activity's DESTROY event. Nothing in this class links the two calls, so the
 * caller decides whether uploads finish before publishing.
 */
package com.obvirio.edumodule.social.presenter;

import com.obvirio.common.base.view.RxActivity;
import com.obvirio.common.entity.BaseHttpResult;
import com.obvirio.common.entity.ShareEntity;
import com.obvirio.common.net.NoDataHttpProgressSubscriber;
import com.obvirio.common.net.ProgressHttpSubscriber;
import com.obvirio.common.net.RxSchedulers;
import com.obvirio.edumodule.base.EduBasePresenter;
import com.obvirio.edumodule.social.PostCommunityActivity;

import java.io.File;
import java.util.List;

/**
 * 发表学习圈
 */
public class PostCommunityPresenter extends EduBasePresenter<PostCommunityActivity> {
    public void publishPost(String userToken, String content, String voiceUrl, ShareEntity shareEntity) {
        // Without a ShareEntity the post goes out with shareId -1 and shareType null; otherwise
        // both values come from the entity.
        int shareId = -1;
        String shareType = null;
        if (shareEntity != null) {
            shareId = shareEntity.id;
            shareType = shareEntity.type;
        }
        model.publishPost(userToken, content, voiceUrl, shareId, shareType)
                .compose(view.bindUntilEvent(RxActivity.ActivityLifeEvent.DESTROY))
                .compose(RxSchedulers.ioToMainFlowable())
                .subscribe(new NoDataHttpProgressSubscriber<BaseHttpResult>(view) {
                    @Override
                    protected void onSuccess(BaseHttpResult Base) {
                        view.onPostSuccess();
                    }
                });
    }

    public void uploadImages(String userToken, List<File> files) {
        model.uploadFiles(userToken, files)
                .compose(view.bindUntilEvent(RxActivity.ActivityLifeEvent.DESTROY))
                .compose(RxSchedulers.ioToMainFlowable())
                .subscribe(new ProgressHttpSubscriber<String>(view) {
                    @Override
                    protected void onSuccess(String s) {
                        // The upload result string reaches the activity unchanged through
                        // handleUploadSuccess.
                        handleUploadSuccess(s);
                    }

                    protected void handleUploadSuccess(String result) {
                        view.onUploadSuccess(result);
                    }
                });
    }
}
