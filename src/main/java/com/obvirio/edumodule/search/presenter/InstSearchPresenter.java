/*
 * Loads institution search results page by page for InstSearchActivity, passing the server's list
 * straight to the view. Every request reads the latitude and longitude from ImageUrlUtils at the
 * moment it is sent and passes the context value through unchanged. loadFirstPage resets the
 * counter to 1 and reports through showFirstPage or showLoadError. loadNextPage continues from it
 * and reports through appendPage or showLoadMoreFail. The counter moves forward only on success.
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
import com.obvirio.edumodule.entity.InstituteEntity;
import com.obvirio.edumodule.search.InstSearchActivity;

public class InstSearchPresenter extends EduBasePresenter<InstSearchActivity> {
    // next page to request, starting at 1
    private int pageIndex;

    /**
     * Uses ProgressHttpSubscriber, while next pages use BaseHttpSubscriber. Trace: it sends page
     * 1, and success leaves pageIndex at 2 for loadNextPage.
     */
    public void loadFirstPage(String userToken, int regionId, String keyword, int context) {
        this.pageIndex = 1;
        // Coordinates are read again on each call, so a next page can be requested with a
        // different location than the first page. The stream is bound to the view's DESTROY
        // lifecycle event.
        model.searchInstitutes(userToken, regionId, ImageUrlUtils.getLatitude(), ImageUrlUtils.getLongitude(), -1, keyword, this.pageIndex, context)
            .compose(RxSchedulers.ioToMainFlowable())
            .compose(view.bindUntilEvent(RxActivity.ActivityLifeEvent.DESTROY))
            .subscribe(new ProgressHttpSubscriber<BaseListEntity<InstituteEntity>>((ReloginView) view) {
                @Override
                protected void onSuccess(BaseListEntity<InstituteEntity> instituteEntityBaseListEntity) {
                    InstSearchPresenter.this.view.showFirstPage(instituteEntityBaseListEntity.list, instituteEntityBaseListEntity.lastPage);
                    // Only a successful response advances the counter.
                    pageIndex++;
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    InstSearchPresenter.this.view.showLoadError();
                }
            });
    }

    public void loadNextPage(String userToken, int regionId, String keyword, int context) {
        // Does not reset pageIndex, so loadFirstPage must run first. Otherwise page 0 is sent.
        model.searchInstitutes(userToken, regionId, ImageUrlUtils.getLatitude(), ImageUrlUtils.getLongitude(), -1, keyword, this.pageIndex, context)
            .compose(RxSchedulers.ioToMainFlowable())
            .compose(view.bindUntilEvent(RxActivity.ActivityLifeEvent.DESTROY))
            .subscribe(new BaseHttpSubscriber<BaseListEntity<InstituteEntity>>((ReloginView) view) {
                @Override
                protected void onSuccess(BaseListEntity<InstituteEntity> instituteEntityBaseListEntity) {
                    InstSearchPresenter.this.view.appendPage(instituteEntityBaseListEntity.list, instituteEntityBaseListEntity.lastPage);
                    pageIndex++;
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    // The counter stays where it was, so a retried load-more asks for the same
                    // page.
                    InstSearchPresenter.this.view.showLoadMoreFail();
                }
            });
    }
}
