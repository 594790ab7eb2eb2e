/*
 * Fetches the course categories for an id and delivers them to CourseActivity, calling
 * onCategoriesLoaded on success and onLoadFailed on error.
 */
package com.obvirio.edumodule.course.presenter;

import com.obvirio.common.base.view.RxActivity;
import com.obvirio.common.net.ProgressHttpSubscriber;
import com.obvirio.common.net.RxSchedulers;
import com.obvirio.edumodule.base.EduBasePresenter;
import com.obvirio.edumodule.course.CourseActivity;
import com.obvirio.edumodule.entity.CourseCategoryEntity;

import java.util.List;

public class CourseCategoryPresenter extends EduBasePresenter<CourseActivity> {

    public void loadCategories(String token, int id) {
        // The request is tied to the activity's DESTROY event and runs on an IO thread, with
        // results delivered on the main thread.
        model.getCourseCategories(token, id)
                .compose(view.bindUntilEvent(RxActivity.ActivityLifeEvent.DESTROY))
                .compose(RxSchedulers.ioToMainFlowable())
                .subscribe(new ProgressHttpSubscriber<List<CourseCategoryEntity>>(view) {
                    @Override
                    protected void onSuccess(List<CourseCategoryEntity> courseCategoryEntities) {
                        view.onCategoriesLoaded(courseCategoryEntities);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The base subscriber handles the error first; onLoadFailed then lets the
                        // activity update its own screen.
                        super.onError(e);
                        view.onLoadFailed();
                    }
                });
    }
}
