/*
 * Fetches teachers near the current location for TeacherTypeListFragment. Both requests send the
 * latitude and longitude from ImageUrlUtils and are bound to the fragment's DESTROY_VIEW event.
 * loadTeachers replaces the list, and loadMoreTeachers appends to it.
 */
package com.obvirio.edumodule.teacher.presenter;

import com.obvirio.common.entity.BaseHttpResult;
import com.obvirio.common.base.view.RxFragment;
import com.obvirio.common.entity.BaseListEntity;
import com.obvirio.common.net.ProgressHttpSubscriber;
import com.obvirio.common.net.RxSchedulers;
import com.obvirio.common.util.ImageUrlUtils;
import com.obvirio.edumodule.base.EduBasePresenter;
import com.obvirio.edumodule.entity.TeacherEntity;
import com.obvirio.edumodule.teacher.TeacherTypeListFragment;

/**
 * Pages nearby teachers of one type and area for TeacherTypeListFragment. page holds the next page to
 * request.
 */
public class TeacherTypeListPresenter extends EduBasePresenter<TeacherTypeListFragment> {

    private int page = 1;

    public void loadTeachers(String token, String type, int areaId) {
        // A full reload always restarts paging, so a refresh after several load-mores asks for
        // page 1 again.
        page = 1;
        model.getTeachersNearby(token, type, areaId,
                ImageUrlUtils.getLatitude(), ImageUrlUtils.getLongitude(), -1, page)
                .compose(view.bindUntilEvent(RxFragment.FragmentLifeEvent.DESTROY_VIEW))
                .compose(RxSchedulers.<BaseHttpResult<BaseListEntity<TeacherEntity>>>ioToMainFlowable())
                .subscribe(new ProgressHttpSubscriber<BaseListEntity<TeacherEntity>>(view) {
                    @Override
                    protected void onSuccess(BaseListEntity<TeacherEntity> result) {
                        view.showTeachers(result.list, result.lastPage);
                        // After page 1 succeeds page becomes 2, which the next loadMoreTeachers
                        // requests.
                        page++;
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        view.showLoadError();
                    }
                });

    }

    public void loadMoreTeachers(String token, String type, int areaId) {
        // Same query as loadTeachers except page is not reset.
        model.getTeachersNearby(token, type, areaId, ImageUrlUtils.getLatitude(),
                ImageUrlUtils.getLongitude(), -1, page)
                .compose(view.bindUntilEvent(RxFragment.FragmentLifeEvent.DESTROY_VIEW))
                .compose(RxSchedulers.<BaseHttpResult<BaseListEntity<TeacherEntity>>>ioToMainFlowable())
                .subscribe(new ProgressHttpSubscriber<BaseListEntity<TeacherEntity>>(view) {
                    @Override
                    protected void onSuccess(BaseListEntity<TeacherEntity> result) {
                        view.appendTeachers(result.list, result.lastPage);
                        page++;
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Marks the fragment's load-more footer as failed; page was not advanced,
                        // so a retry asks for the same page.
                        view.showLoadMoreError();
                    }
                });
    }
}
