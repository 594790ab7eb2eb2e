/*
 * Loads course search results page by page for CourseSearchActivity, passing the server's list
 * straight to the view. loadFirstPage resets the counter to 1 and reports through showFirstPage or
 * showLoadError. loadNextPage continues from it and reports through appendPage or
 * showLoadMoreFail. Only success increments the counter. Parameters come in the order token,
 * regionId, keyword.
 */
package com.obvirio.edumodule.search.presenter;

import com.obvirio.common.base.contract.ReloginView;
import com.obvirio.common.base.view.RxActivity;
import com.obvirio.common.entity.BaseListEntity;
import com.obvirio.common.net.BaseHttpSubscriber;
import com.obvirio.common.net.ProgressHttpSubscriber;
import com.obvirio.common.net.RxSchedulers;
import com.obvirio.edumodule.base.EduBasePresenter;
import com.obvirio.edumodule.entity.CourseEntity;
import com.obvirio.edumodule.search.CourseSearchActivity;

public class CourseSearchPresenter extends EduBasePresenter<CourseSearchActivity> {
    // next page to request, starting at 1
    private int pageIndex;

    /**
     * Uses ProgressHttpSubscriber, while next pages use BaseHttpSubscriber. Trace: it sends page
     * 1, and a success leaves pageIndex at 2.
     */
    public void loadFirstPage(String userToken, int regionId, String keyword) {
        this.pageIndex = 1;
        // The null and -1 arguments are passed to the model unchanged, and the subscription is
        // bound to the view's DESTROY lifecycle event.
        model.getCourses(userToken, null, keyword, regionId, -1, null, this.pageIndex)
            .compose(RxSchedulers.ioToMainFlowable())
            .compose(view.bindUntilEvent(RxActivity.ActivityLifeEvent.DESTROY))
            .subscribe(new ProgressHttpSubscriber<BaseListEntity<CourseEntity>>((ReloginView) view) {
                @Override
                protected void onSuccess(BaseListEntity<CourseEntity> courseEntityBaseListEntity) {
                    CourseSearchPresenter.this.view.showFirstPage(courseEntityBaseListEntity.list, courseEntityBaseListEntity.lastPage);
                    // Incremented after the view is updated. onError leaves it unchanged.
                    pageIndex++;
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    CourseSearchPresenter.this.view.showLoadError();
                }
            });
    }

    public void loadNextPage(String userToken, int regionId, String keyword) {
        // Relies on loadFirstPage having set pageIndex. Otherwise page 0 is sent.
        model.getCourses(userToken, null, keyword, regionId, -1, null, this.pageIndex)
            .compose(RxSchedulers.ioToMainFlowable())
            .compose(view.bindUntilEvent(RxActivity.ActivityLifeEvent.DESTROY))
            .subscribe(new BaseHttpSubscriber<BaseListEntity<CourseEntity>>((ReloginView) view) {
                @Override
                protected void onSuccess(BaseListEntity<CourseEntity> courseEntityBaseListEntity) {
                    CourseSearchPresenter.this.view.appendPage(courseEntityBaseListEntity.list, courseEntityBaseListEntity.lastPage);
                    pageIndex++;
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    // pageIndex is untouched here, so the next load-more retries the same page.
                    CourseSearchPresenter.this.view.showLoadMoreFail();
                }
            });
    }
}
