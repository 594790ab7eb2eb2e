/*
 * Fetches one staff member's detail by id and passes it to InstTeacherActivity.showTeacher on the
 * main thread. The request is bound to the activity's DESTROY event so its result is not delivered
 * after destruction.
 */
package com.obvirio.edumodule.teacher.presenter;

import com.obvirio.common.entity.BaseHttpResult;
import com.obvirio.common.base.view.RxActivity;
import com.obvirio.common.net.ProgressHttpSubscriber;
import com.obvirio.common.net.RxSchedulers;
import com.obvirio.edumodule.base.EduBasePresenter;
import com.obvirio.edumodule.entity.TeacherEntity;
import com.obvirio.edumodule.teacher.InstTeacherActivity;

public class InstTeacherDetailPresenter extends EduBasePresenter<InstTeacherActivity> {
    public void loadInstTeacher(String token, int teacherId) {
        model.getStaffDetail(token, teacherId)
                .compose(RxSchedulers.<BaseHttpResult<TeacherEntity>>ioToMainFlowable())
                .compose(view.bindUntilEvent(RxActivity.ActivityLifeEvent.DESTROY))
                .subscribe(new ProgressHttpSubscriber<TeacherEntity>(view) {
                    @Override
                    protected void onSuccess(TeacherEntity result) {
                        view.showTeacher(result);
                    }
                });
    }
}
