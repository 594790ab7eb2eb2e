/*
 * Loads the activity list for ActListActivity page by page, filtered by area. refreshActivities
 * resets pageIndex to 1 and shows the first page, while loadMoreActivities appends the page at the
 * current pageIndex. Each success advances pageIndex by one. Each BaseActContestEntity item is
 * converted to an ActEntity before reaching the view together with the lastPage flag. Both
 * requests are tied to the activity's DESTROY event, and both report failure to the view after the
 * base error handling.
 */
package com.obvirio.edumodule.act.presenter;

import com.obvirio.common.base.contract.ReloginView;
import com.obvirio.common.base.view.RxActivity;
import com.obvirio.common.entity.BaseListEntity;
import com.obvirio.common.net.BaseHttpSubscriber;
import com.obvirio.common.net.ProgressHttpSubscriber;
import com.obvirio.common.net.RxSchedulers;
import com.obvirio.edumodule.act.ActListActivity;
import com.obvirio.edumodule.base.EduBasePresenter;
import com.obvirio.edumodule.entity.ActEntity;
import com.obvirio.edumodule.entity.BaseActContestEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 活动和比赛的列表的presenter层
 *
 */
public class ActListPresenter extends EduBasePresenter<ActListActivity> {

    // 分页页码
    private int pageIndex = 1;

    /**
     * 刷新活动
     *
     * @param userToken 用户 Token
     * @param areaId 地区
     */
    public void refreshActivities(String userToken, int areaId) {
        pageIndex = 1;
        // areaId is the filter here and the category argument is -1, the reverse of
        // InstActListFragment's presenter.
        model.getActivities(userToken, "activity", areaId, null, null, null, -1, null, -1, pageIndex)
                .compose(view.bindUntilEvent(RxActivity.ActivityLifeEvent.DESTROY))
                .compose(RxSchedulers.ioToMainFlowable())
                .subscribe(new ProgressHttpSubscriber<BaseListEntity<BaseActContestEntity>>((ReloginView) view) {
                    @Override
                    protected void onSuccess(BaseListEntity<BaseActContestEntity> baseActContestEntityBaseListEntity) {
                        // 活动列表
                        List<ActEntity> results = new ArrayList<>();

                        // 转化
                        if (!baseActContestEntityBaseListEntity.list.isEmpty()) {
                            // An empty page still reaches the view as an empty list; the guard
                            // only skips conversion.
                            for (int i = 0; i < baseActContestEntityBaseListEntity.list.size(); i++) {
                                results.add(ActEntity.fromBaseActContest(baseActContestEntityBaseListEntity.list.get(i)));
                            }
                        }

                        // 显示
                        ActListPresenter.this.view.showFirstPage(results, baseActContestEntityBaseListEntity.lastPage);

                        // Advanced only on success; loading page 1 leaves pageIndex at 2 for the
                        // next load-more, while a failed refresh leaves it at 1.
                        pageIndex++;
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);

                        // Unlike the fragment presenter, a failed refresh is also reported to the
                        // view, after the base handler runs.
                        ActListPresenter.this.view.showLoadFailed();
                    }
                });
    }

    /**
     * 加载更多活动
     *
     * @param userToken 用户 Token
     * @param areaId 地区
     */
    public void loadMoreActivities(String userToken, int areaId) {
        // Uses the pageIndex left by the last successful load without resetting it.
        model.getActivities(userToken, "activity", areaId, null, null, null, -1, null, -1, pageIndex)
                .compose(view.bindUntilEvent(RxActivity.ActivityLifeEvent.DESTROY))
                .compose(RxSchedulers.ioToMainFlowable())
                .subscribe(new BaseHttpSubscriber<BaseListEntity<BaseActContestEntity>>((ReloginView) view) {
                    @Override
                    protected void onSuccess(BaseListEntity<BaseActContestEntity> baseActContestEntityBaseListEntity) {
                        // 活动列表
                        List<ActEntity> results = new ArrayList<>();

                        // 转化
                        if (!baseActContestEntityBaseListEntity.list.isEmpty()) {
                            for (int i = 0; i < baseActContestEntityBaseListEntity.list.size(); i++) {
                                results.add(ActEntity.fromBaseActContest(baseActContestEntityBaseListEntity.list.get(i)));
                            }
                        }

                        // 显示
                        ActListPresenter.this.view.appendPage(results, baseActContestEntityBaseListEntity.lastPage);

                        // A failed load-more never gets here, so retrying requests the same page.
                        pageIndex++;
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);

                        // pageIndex is unchanged at this point, so a retry repeats the same page.
                        ActListPresenter.this.view.showLoadMoreFailed();
                    }
                });
    }

}
