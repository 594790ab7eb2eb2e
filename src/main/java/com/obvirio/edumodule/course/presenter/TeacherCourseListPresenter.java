/*
 * Pages through the courses for an id and id type on behalf of TeacherOrInstCourseFragment.
 * pageIndex is the next page to request: loadFirstPage sets it to 1, and each successful page
 * moves it on by one, so after a failed page the same index is asked for again. First-page results
 * go to showFirstPage or showLoadError, and later pages to showNextPage or showLoadMoreError.
 */
package com.obvirio.edumodule.course.presenter;

import com.obvirio.common.base.view.RxFragment;
import com.obvirio.common.entity.BaseListEntity;
import com.obvirio.common.net.ProgressHttpSubscriber;
import com.obvirio.common.net.RxSchedulers;
import com.obvirio.edumodule.base.EduBasePresenter;
import com.obvirio.edumodule.course.TeacherOrInstCourseFragment;
import com.obvirio.edumodule.entity.CourseEntity;

public class TeacherCourseListPresenter extends EduBasePresenter<TeacherOrInstCourseFragment> {

    private int pageIndex = 1;

    public void loadFirstPage(String token, int id, String idType) {
        // Reset before the request, so a reload starts from page 1 even after later pages were
        // fetched.
        pageIndex = 1;

        model.getCoursesByOrg(token, id, idType, pageIndex)
                .compose(view.bindUntilEvent(RxFragment.FragmentLifeEvent.DESTROY_VIEW))
                .compose(RxSchedulers.ioToMainFlowable())
                .subscribe(new ProgressHttpSubscriber<BaseListEntity<CourseEntity>>(view) {
                    @Override
                    protected void onSuccess(BaseListEntity<CourseEntity> baseListEntity) {
                        view.showFirstPage(baseListEntity.list, baseListEntity.lastPage);
                        pageIndex++;
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        view.showLoadError();
                    }
                });
    }

    public void loadNextPage(String token, int id, String idType) {
        model.getCoursesByOrg(token, id, idType, pageIndex)
                .compose(view.bindUntilEvent(RxFragment.FragmentLifeEvent.DESTROY_VIEW))
                .compose(RxSchedulers.ioToMainFlowable())
                .subscribe(new ProgressHttpSubscriber<BaseListEntity<CourseEntity>>(view) {
                    @Override
                    protected void onSuccess(BaseListEntity<CourseEntity> baseListEntity) {
                        view.showNextPage(baseListEntity.list, baseListEntity.lastPage);
                        // For example, after pages 1 and 2 have loaded, pageIndex is 3, and that
                        // is the page the next scroll asks for.
                        pageIndex++;
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        view.showLoadMoreError();
                    }
                });
    }
}
