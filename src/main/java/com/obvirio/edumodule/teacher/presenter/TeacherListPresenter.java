/*
 * Loads the course category list for TeacherActivity and passes it to showCategories, or calls
 * showLoadError after a failure. The request is bound to the activity's DESTROY event.
 */
package com.obvirio.edumodule.teacher.presenter;

import com.obvirio.common.entity.BaseHttpResult;
import com.obvirio.common.base.view.RxActivity;
import com.obvirio.common.net.ProgressHttpSubscriber;
import com.obvirio.common.net.RxSchedulers;
import com.obvirio.edumodule.base.EduBasePresenter;
import com.obvirio.edumodule.entity.CourseCategoryEntity;
import com.obvirio.edumodule.teacher.TeacherActivity;

import java.util.List;

public class TeacherListPresenter extends EduBasePresenter<TeacherActivity> {
    public void loadCategories(String token) {
        // Passes -1 as the second argument to getCourseCategories.
        model.getCourseCategories(token, -1)
                .compose(view.bindUntilEvent(RxActivity.ActivityLifeEvent.DESTROY))
                .compose(RxSchedulers.<BaseHttpResult<List<CourseCategoryEntity>>>ioToMainFlowable())
                .subscribe(new ProgressHttpSubscriber<List<CourseCategoryEntity>>(view) {
                    @Override
                    protected void onSuccess(List<CourseCategoryEntity> result) {
                        view.showCategories(result);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // The base subscriber handles the error first, then the activity shows its
                        // load-error state.
                        view.showLoadError();
                    }
                });
    }
}
