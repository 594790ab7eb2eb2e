/*
 * Loads the video list page by page for a school and user. refreshVideos always requests page 1
 * and then sets currentPage to 2, while loadMoreVideos requests currentPage and advances it on
 * success. Refresh uses a progress subscriber and reports failure through showLoadError, and
 * load-more uses BaseHttpSubscriber and reports showLoadMoreFailed. A failed request leaves
 * currentPage unchanged, so the next load-more asks for the same page again.
 */
package com.obvirio.edumodule.video.presenter;

import com.obvirio.common.base.view.RxActivity;
import com.obvirio.common.entity.BaseListEntity;
import com.obvirio.common.net.BaseHttpSubscriber;
import com.obvirio.common.net.ProgressHttpSubscriber;
import com.obvirio.common.net.RxSchedulers;
import com.obvirio.edumodule.base.EduBasePresenter;
import com.obvirio.edumodule.entity.VideoEntity;
import com.obvirio.edumodule.video.VideoListActivity;

public class VideoListPresenter extends EduBasePresenter<VideoListActivity> {
    /**
     * The next page to request. A successful refresh sets it to 2 and each successful
     * load-more advances it by one.
     */
    private int currentPage = 1;

    public void refreshVideos(String schoolId, int userId) {
        model
                .getVideos(schoolId, userId, 1)
                .compose(view.bindUntilEvent(RxActivity.ActivityLifeEvent.DESTROY))
                .compose(RxSchedulers.ioToMainFlowable())
                .subscribe(new ProgressHttpSubscriber<BaseListEntity<VideoEntity>>(view) {
                    @Override
                    protected void onSuccess(BaseListEntity<VideoEntity> data) {
                        view.showVideos(data.list, data.lastPage);
                        // Page 1 is now shown, so the next load-more asks for page 2 regardless of
                        // how many pages were loaded before.
                        currentPage = 2;
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The base error handling runs before the screen-specific failure state.
                        super.onError(e);
                        view.showLoadError();
                    }
                });
    }

    public void loadMoreVideos(String schoolId, int userId) {
        model
                .getVideos(schoolId, userId, currentPage)
                .compose(view.bindUntilEvent(RxActivity.ActivityLifeEvent.DESTROY))
                .compose(RxSchedulers.ioToMainFlowable())
                .subscribe(new BaseHttpSubscriber<BaseListEntity<VideoEntity>>(view) {
                    @Override
                    protected void onSuccess(BaseListEntity<VideoEntity> data) {
                        view.appendVideos(data.list, data.lastPage);
                        // Example: after a refresh currentPage is 2, and a successful load-more
                        // appends page 2 and sets it to 3.
                        currentPage++;
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        view.showLoadMoreFailed();
                    }
                });
    }
}
