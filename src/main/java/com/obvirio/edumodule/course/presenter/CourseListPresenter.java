/*
 * Pages through the courses of a region and category for CourseListFragment. pageIndex holds the
 * next page to request. loadFirstPage resets it to 1, and only a successful page advances it, so a
 * failed page is requested again with the same index. loadGeneration ties each next-page request
 * to the first-page load made before it.
 */
package com.obvirio.edumodule.course.presenter;

import com.obvirio.common.base.view.RxFragment;
import com.obvirio.common.entity.BaseListEntity;
import com.obvirio.common.net.BaseHttpSubscriber;
import com.obvirio.common.net.ProgressHttpSubscriber;
import com.obvirio.common.net.RxSchedulers;
import com.obvirio.edumodule.base.EduBasePresenter;
import com.obvirio.edumodule.course.CourseListFragment;
import com.obvirio.edumodule.entity.CourseEntity;

public class CourseListPresenter extends EduBasePresenter<CourseListFragment> {

    private int pageIndex = 1;

    /** Bumped on every first-page load so that older load-more responses can be ignored. */
    private int loadGeneration;

    public void loadFirstPage(String token, String region, int categoryId) {
        // The reset and the generation bump happen before the request, so any next-page call still
        // in flight already belongs to an older generation.
        pageIndex = 1;
        loadGeneration++;

        model.getCoursesByType(token, region, categoryId, pageIndex)
                .compose(view.bindUntilEvent(RxFragment.FragmentLifeEvent.DESTROY_VIEW))
                .compose(RxSchedulers.ioToMainFlowable())
                .subscribe(new ProgressHttpSubscriber<BaseListEntity<CourseEntity>>(view) {
                    @Override
                    protected void onSuccess(BaseListEntity<CourseEntity> baseListEntity) {
                        view.showCourses(baseListEntity.list, baseListEntity.lastPage);
                        // Advanced only after the view has the page, so the following loadNextPage
                        // asks for page 2.
                        pageIndex++;
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        view.showLoadError();
                    }
                });
    }

    public void loadNextPage(String token, String region, int categoryId) {
        // Example: a next-page request starts while the generation is 3, and a refresh bumps it to
        // 4 before the response arrives. The late response is then neither appended to the
        // refreshed list nor allowed to advance pageIndex.
        final int generation = loadGeneration;
        model.getCoursesByType(token, region, categoryId, pageIndex)
                .compose(view.bindUntilEvent(RxFragment.FragmentLifeEvent.DESTROY_VIEW))
                .compose(RxSchedulers.ioToMainFlowable())
                .subscribe(new BaseHttpSubscriber<BaseListEntity<CourseEntity>>(view) {
                    @Override
                    protected void onSuccess(BaseListEntity<CourseEntity> baseListEntity) {
                        if (generation != loadGeneration) {
                            return;
                        }
                        view.appendCourses(baseListEntity.list, baseListEntity.lastPage);
                        pageIndex++;
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // A stale failed request likewise shows no load-more failure on the
                        // refreshed list.
                        if (generation != loadGeneration) {
                            return;
                        }
                        view.showLoadMoreFailed();
                    }
                });

    }
}
