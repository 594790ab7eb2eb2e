/*
 * Drives ReserveActivity. It pages through courses for a category and places an order that returns
 * payment signing data. Course pages follow the same scheme as the other list presenters:
 * loadCourses resets page to 1 and replaces the list, loadMoreCourses fetches the stored page and
 * appends, and page advances only on success. Every request is bound to the activity's DESTROY
 * event.
 */
package com.obvirio.edumodule.teacher.presenter;

import com.obvirio.common.entity.BaseHttpResult;
import com.obvirio.common.base.view.RxActivity;
import com.obvirio.common.entity.BaseListEntity;
import com.obvirio.common.net.BaseHttpSubscriber;
import com.obvirio.common.net.ProgressHttpSubscriber;
import com.obvirio.common.net.RxSchedulers;
import com.obvirio.edumodule.base.EduBasePresenter;
import com.obvirio.edumodule.entity.CourseEntity;
import com.obvirio.edumodule.entity.PaySignEntity;
import com.obvirio.edumodule.teacher.ReserveActivity;

public class ReservePresenter extends EduBasePresenter<ReserveActivity> {
    private int page = 1;

    public void loadCourses(String token, int categoryId) {
        page = 1;
        // The third argument is passed as null.
        model.getCoursesByOrg(token, categoryId, null, page)
                .compose(view.bindUntilEvent(RxActivity.ActivityLifeEvent.DESTROY))
                .compose(RxSchedulers.<BaseHttpResult<BaseListEntity<CourseEntity>>>ioToMainFlowable())
                .subscribe(new ProgressHttpSubscriber<BaseListEntity<CourseEntity>>(view) {
                    @Override
                    protected void onSuccess(BaseListEntity<CourseEntity> result) {
                        view.showCourses(result.list, result.lastPage);
                        page++;
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // After the base error handling, the activity is told the first page
                        // failed, separately from load-more failures.
                        view.onLoadFailed();
                    }
                });
    }

    public void makeOrder(String token, int orgId, int courseId, int num, String contact, String
            contactPhone, String address, String remarks) {
        // The model takes its arguments in a different order from this method (num before
        // courseId, then remarks before contact and phone, with 0 inserted before address). Keep
        // this mapping in step when changing either signature.
        model.makeOrder(token, orgId, num, courseId, remarks, contact, contactPhone, 0, address)
                .compose(view.bindUntilEvent(RxActivity.ActivityLifeEvent.DESTROY))
                .compose(RxSchedulers.<BaseHttpResult<PaySignEntity>>ioToMainFlowable())
                .subscribe(new ProgressHttpSubscriber<PaySignEntity>(view) {
                    @Override
                    protected void onSuccess(PaySignEntity result) {
                        // The PaySignEntity from the order response goes straight to the activity.
                        view.onReserveSuccess(result);
                    }
                });
    }

    public void loadMoreCourses(String token, int categoryId) {
        // Uses the page left by the last successful load, with no reset.
        model.getCoursesByOrg(token, categoryId, null, page)
                .compose(view.bindUntilEvent(RxActivity.ActivityLifeEvent.DESTROY))
                .compose(RxSchedulers.<BaseHttpResult<BaseListEntity<CourseEntity>>>ioToMainFlowable())
                .subscribe(new BaseHttpSubscriber<BaseListEntity<CourseEntity>>(view) {
                    @Override
                    protected void onSuccess(BaseListEntity<CourseEntity> result) {
                        view.appendCourses(result.list, result.lastPage);
                        // Advancing only here means a failed load-more retries the same page.
                        page++;
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        view.onLoadMoreFailed();
                    }
                });
    }
}
