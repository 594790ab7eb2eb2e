/*
 * Loads pages of nearby institutes for InstituteListActivity. Each request sends the current
 * latitude and longitude with the caller's type, order and distance filters. loadInstitutes
 * restarts at page 1 and hands the result to showList. loadMoreInstitutes requests the page held
 * in pageIndex and hands it to appendList. Both advance pageIndex only on success, so the
 * first-page call must come before any load-more call for the page numbers to line up.
 */
package com.obvirio.edumodule.inst.presenter;

import com.obvirio.common.base.view.RxActivity;
import com.obvirio.common.entity.BaseListEntity;
import com.obvirio.common.net.BaseHttpSubscriber;
import com.obvirio.common.net.ProgressHttpSubscriber;
import com.obvirio.common.net.RxSchedulers;
import com.obvirio.common.util.ImageUrlUtils;
import com.obvirio.edumodule.base.EduBasePresenter;
import com.obvirio.edumodule.base.EduRepository;
import com.obvirio.edumodule.entity.InstituteEntity;
import com.obvirio.edumodule.inst.InstituteListActivity;

public class InstituteListPresenter extends EduBasePresenter<InstituteListActivity> {

    /**
     * Next page to request. loadInstitutes resets it to 1 and each successful load increments it:
     * a first load fetches page 1 and leaves 2, then the next load-more fetches page 2 and leaves
     * 3.
     */
    private int pageIndex = 1;

    public void loadInstitutes(String type, @EduRepository.OrderBy int orderBy, @EduRepository.InstSearchDistance
            int distance) {
        pageIndex = 1;

        // Both methods send the same fixed 18 with the page number, so a restarted list and its
        // appended pages are requested in the same shape.
        model.getInstitutesNearby(type, orderBy, ImageUrlUtils.getLatitude(), ImageUrlUtils.getLongitude(),
                distance, pageIndex, 18)
                .compose(view.bindUntilEvent(RxActivity.ActivityLifeEvent.DESTROY))
                .compose(RxSchedulers.ioToMainFlowable())
                .subscribe(new ProgressHttpSubscriber<BaseListEntity<InstituteEntity>>(view) {
                    @Override
                    protected void onSuccess(BaseListEntity<InstituteEntity> entity) {
                        view.showList(entity.list, entity.lastPage);
                        pageIndex++;
                    }

                    @Override
                    public void onError(Throwable t) {
                        // The base subscriber's error handling runs before the view switches to
                        // its full-screen error state.
                        super.onError(t);
                        view.showLoadError();
                    }
                });
    }

    public void loadMoreInstitutes(String type, @EduRepository.OrderBy int orderBy, @EduRepository
            .InstSearchDistance int distance) {
        model.getInstitutesNearby(type, orderBy, ImageUrlUtils.getLatitude(), ImageUrlUtils.getLongitude(),
                distance, pageIndex, 18)
                .compose(view.bindUntilEvent(RxActivity.ActivityLifeEvent.DESTROY))
                .compose(RxSchedulers.ioToMainFlowable())
                .subscribe(new BaseHttpSubscriber<BaseListEntity<InstituteEntity>>(view) {
                    @Override
                    protected void onSuccess(BaseListEntity<InstituteEntity> entity) {
                        view.appendList(entity.list, entity.lastPage);
                        // A failed load-more never reaches this line, so pageIndex stays put and
                        // the next load-more asks for the same page again.
                        pageIndex++;
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        view.showLoadMoreError();
                    }
                });
    }
}
