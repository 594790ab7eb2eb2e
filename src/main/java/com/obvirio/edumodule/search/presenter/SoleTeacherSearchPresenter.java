/*
 * Loads teacher search results page by page for SoleTeacherSearchActivity, with latitude and
 * longitude read from ImageUrlUtils on each request. loadFirstPage resets the counter to 1 and
 * reports through showFirstPage or showLoadError. loadNextPage continues from the counter and
 * reports through appendPage or showLoadMoreError, a callback named differently from the other
 * presenters' showLoadMoreFail. Only success increments the counter. Parameters come in the order
 * token, regionId, keyword.
 */
package com.obvirio.edumodule.search.presenter;

import com.obvirio.common.base.contract.ReloginView;
import com.obvirio.common.base.view.RxActivity;
import com.obvirio.common.entity.BaseListEntity;
import com.obvirio.common.net.BaseHttpSubscriber;
import com.obvirio.common.net.ProgressHttpSubscriber;
import com.obvirio.common.net.RxSchedulers;
import com.obvirio.common.util.ImageUrlUtils;
import com.obvirio.edumodule.base.EduBasePresenter;
import com.obvirio.edumodule.entity.TeacherEntity;
import com.obvirio.edumodule.search.SoleTeacherSearchActivity;

public class SoleTeacherSearchPresenter extends EduBasePresenter<SoleTeacherSearchActivity> {
    // next page to request, starting at 1
    private int pageIndex;

    /**
     * Uses ProgressHttpSubscriber, while next pages use BaseHttpSubscriber. Trace: this sends page
     * 1, and a success leaves pageIndex at 2.
     */
    public void loadFirstPage(String userToken, int regionId, String keyword) {
        this.pageIndex = 1;
        // The null and -1 arguments pass to the model unchanged. The subscription is bound to the
        // view's DESTROY lifecycle event.
        model.searchTeachers(userToken, null, regionId, ImageUrlUtils.getLatitude(), ImageUrlUtils.getLongitude(), -1, keyword, this.pageIndex)
            .compose(RxSchedulers.ioToMainFlowable())
            .compose(view.bindUntilEvent(RxActivity.ActivityLifeEvent.DESTROY))
            .subscribe(new ProgressHttpSubscriber<BaseListEntity<TeacherEntity>>((ReloginView) view) {
                @Override
                protected void onSuccess(BaseListEntity<TeacherEntity> teacherEntityBaseListEntity) {
                    SoleTeacherSearchPresenter.this.view.showFirstPage(teacherEntityBaseListEntity.list, teacherEntityBaseListEntity.lastPage);
                    // The view has the page before the counter moves. onError leaves it as it was.
                    pageIndex++;
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    SoleTeacherSearchPresenter.this.view.showLoadError();
                }
            });
    }

    public void loadNextPage(String userToken, int regionId, String keyword) {
        // Uses pageIndex as it stands, so loadFirstPage must have run. Otherwise page 0 is sent.
        model.searchTeachers(userToken, null, regionId, ImageUrlUtils.getLatitude(), ImageUrlUtils.getLongitude(), -1, keyword, this.pageIndex)
            .compose(RxSchedulers.ioToMainFlowable())
            .compose(view.bindUntilEvent(RxActivity.ActivityLifeEvent.DESTROY))
            .subscribe(new BaseHttpSubscriber<BaseListEntity<TeacherEntity>>((ReloginView) view) {
                @Override
                protected void onSuccess(BaseListEntity<TeacherEntity> teacherEntityBaseListEntity) {
                    SoleTeacherSearchPresenter.this.view.appendPage(teacherEntityBaseListEntity.list, teacherEntityBaseListEntity.lastPage);
                    pageIndex++;
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    // A failure keeps pageIndex unchanged, so the adapter's retry asks for the
                    // same page.
                    SoleTeacherSearchPresenter.this.view.showLoadMoreError();
                }
            });
    }
}
