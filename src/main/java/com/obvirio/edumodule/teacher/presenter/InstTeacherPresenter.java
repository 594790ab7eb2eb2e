/*
 * Pages through an organisation's staff list for TeacherListFragment. loadTeachers restarts at
 * page 1 and replaces the list, and loadMoreTeachers requests the stored page and appends. Both
 * requests are tied to the fragment's DESTROY_VIEW event.
 */
package com.obvirio.edumodule.teacher.presenter;

import com.obvirio.common.entity.BaseHttpResult;
import com.obvirio.common.base.view.RxFragment;
import com.obvirio.common.entity.BaseListEntity;
import com.obvirio.common.net.BaseHttpSubscriber;
import com.obvirio.common.net.ProgressHttpSubscriber;
import com.obvirio.common.net.RxSchedulers;
import com.obvirio.edumodule.base.EduBasePresenter;
import com.obvirio.edumodule.entity.TeacherEntity;
import com.obvirio.edumodule.teacher.TeacherListFragment;

public class InstTeacherPresenter extends EduBasePresenter<TeacherListFragment> {
    /**
     * Next page to request; it advances only on a successful response.
     */
    private int page = 1;

    public void loadTeachers(String token, int orgId, String type) {
        // Reset before the request, so a fresh load always starts from the first page.
        page = 1;
        model.getStaffList(token, orgId, page)
                .compose(view.bindUntilEvent(RxFragment.FragmentLifeEvent.DESTROY_VIEW))
                .compose(RxSchedulers.<BaseHttpResult<BaseListEntity<TeacherEntity>>>ioToMainFlowable())
                .subscribe(new ProgressHttpSubscriber<BaseListEntity<TeacherEntity>>(view) {
                    @Override
                    protected void onSuccess(BaseListEntity<TeacherEntity> result) {
                        view.setTeachers(result.list, result.lastPage);
                        // Incremented only after success, so a failed request leaves page
                        // unchanged and the next load-more retries the same page.
                        page++;
                    }
                });
    }

    public void loadMoreTeachers(String token, int orgId, String type) {
        // Does not reset page; it relies on loadTeachers having run first to set it past 1.
        model.getStaffList(token, orgId, page)
                .compose(view.bindUntilEvent(RxFragment.FragmentLifeEvent.DESTROY_VIEW))
                .compose(RxSchedulers.<BaseHttpResult<BaseListEntity<TeacherEntity>>>ioToMainFlowable())
                .subscribe(new BaseHttpSubscriber<BaseListEntity<TeacherEntity>>(view) {
                    @Override
                    protected void onSuccess(BaseListEntity<TeacherEntity> result) {
                        view.appendTeachers(result.list, result.lastPage);
                        page++;
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // The base subscriber's error handling runs first, then the fragment is
                        // told so it can mark load-more as failed.
                        view.onLoadMoreFailed();
                    }
                });
    }
}
