/*
 * Loads the activity list for InstActListFragment page by page, filtered by category. Both methods
 * request type "activity" at the current pageIndex, convert each BaseActContestEntity to an
 * ActEntity, and pass the list with the server's lastPage flag to the view. pageIndex starts at 1;
 * refresh resets it to 1, and every successful load advances it by one, so load-more continues
 * from where the last success stopped. Requests are tied to the fragment's DESTROY_VIEW event, not
 * to its destruction.
 */
package com.obvirio.edumodule.act.presenter;

import com.obvirio.common.base.contract.ReloginView;
import com.obvirio.common.base.view.RxFragment;
import com.obvirio.common.entity.BaseListEntity;
import com.obvirio.common.net.BaseHttpSubscriber;
import com.obvirio.common.net.ProgressHttpSubscriber;
import com.obvirio.common.net.RxSchedulers;
import com.obvirio.edumodule.act.InstActListFragment;
import com.obvirio.edumodule.base.EduBasePresenter;
import com.obvirio.edumodule.entity.ActEntity;
import com.obvirio.edumodule.entity.BaseActContestEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 活动、比赛、公告列表的Presenter层
 *
 */
public class ActFragmentPresenter extends EduBasePresenter<InstActListFragment> {

    // 分页页码
    private int pageIndex = 1;

    /**
     * 刷新活动
     *
     * @param userToken 用户 Token
     * @param categoryId 所属分类
     */
    public void refreshActivities(String userToken, int categoryId, String categoryType) {
        // Reset to the first page. Unlike ActListPresenter, areaId is -1 and the filter is
        // categoryId; categoryType is not sent.
        pageIndex = 1;
        // Only the type string, categoryId and pageIndex carry values; the other filter arguments
        // are fixed. pageIndex is read here, before the success handler increments it.
        model.getActivities(userToken, "activity", -1, null, null, null, -1, null, categoryId, pageIndex)
                .compose(view.bindUntilEvent(RxFragment.FragmentLifeEvent.DESTROY_VIEW))
                .compose(RxSchedulers.ioToMainFlowable())
                .subscribe(new ProgressHttpSubscriber<BaseListEntity<BaseActContestEntity>>((ReloginView) view) {
                    @Override
                    protected void onSuccess(BaseListEntity<BaseActContestEntity> baseActContestEntityBaseListEntity) {
                        // 活动列表
                        List<ActEntity> results = new ArrayList<>();

                        // 转化
                        if (!baseActContestEntityBaseListEntity.list.isEmpty()) {
                            // The isEmpty guard only skips the loop; an empty page still reaches
                            // the view as an empty list along with its lastPage flag.
                            for (int i = 0; i < baseActContestEntityBaseListEntity.list.size(); i++) {
                                results.add(ActEntity.fromBaseActContest(baseActContestEntityBaseListEntity.list.get(i)));
                            }
                        }

                        // 显示
                        ActFragmentPresenter.this.view.setActs(results, baseActContestEntityBaseListEntity.lastPage);

                        // Incremented only after the view is updated on success; a refresh of page
                        // 1 leaves pageIndex at 2, so the next load-more asks for page 2.
                        pageIndex++;
                    }
                });
    }

    /**
     * 加载更多活动
     *
     * @param userToken 用户 Token
     * @param categoryId 所属分类
     * @param categoryType 分类类型
     */
    public void loadMoreActivities(String userToken, int categoryId, String categoryType) {
        // There is no reset here; it requests whatever pageIndex the previous successful load left
        // behind.
        model.getActivities(userToken, "activity", -1, null, null, null, -1, null, categoryId, pageIndex)
                .compose(view.bindUntilEvent(RxFragment.FragmentLifeEvent.DESTROY_VIEW))
                .compose(RxSchedulers.ioToMainFlowable())
                .subscribe(new BaseHttpSubscriber<BaseListEntity<BaseActContestEntity>>((ReloginView) view) {
                    // BaseHttpSubscriber is used here instead of ProgressHttpSubscriber, and it
                    // adds its own error hook below.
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
                        ActFragmentPresenter.this.view.appendActs(results, baseActContestEntityBaseListEntity.lastPage);

                        // A failed request never reaches this line, so a retried load-more asks
                        // for the same page again.
                        pageIndex++;
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);

                        // Runs after the base error handling; pageIndex stays unchanged, so the
                        // failed page can be retried.
                        ActFragmentPresenter.this.view.showLoadMoreError();
                    }
                });
    }

}
