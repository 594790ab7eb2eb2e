/*
 * Loads "activity" search results page by page for ActSearchActivity, converting each
 * BaseActContestEntity into an ActEntity before handing the list to the view. loadFirstPage resets
 * the page counter to 1 and reports through showFirstPage or showLoadError. loadNextPage reuses
 * the counter and reports through appendPage or showLoadMoreFail. The counter moves forward only
 * on success, so a failed next page is retried at the same number. Parameters come in the order
 * token, keyword, regionId, filterId.
 */
package com.obvirio.edumodule.search.presenter;

import com.obvirio.common.base.contract.ReloginView;
import com.obvirio.common.base.view.RxActivity;
import com.obvirio.common.entity.BaseListEntity;
import com.obvirio.common.net.BaseHttpSubscriber;
import com.obvirio.common.net.ProgressHttpSubscriber;
import com.obvirio.common.net.RxSchedulers;
import com.obvirio.edumodule.base.EduBasePresenter;
import com.obvirio.edumodule.entity.ActEntity;
import com.obvirio.edumodule.entity.BaseActContestEntity;
import com.obvirio.edumodule.search.ActSearchActivity;

import java.util.ArrayList;
import java.util.List;

public class ActSearchPresenter extends EduBasePresenter<ActSearchActivity> {
    // next page to request, starting at 1
    private int pageIndex;

    /**
     * Uses ProgressHttpSubscriber, while next pages use BaseHttpSubscriber. Trace: this call sends
     * page 1 and on success leaves pageIndex at 2, and the following loadNextPage sends 2 and
     * leaves 3.
     */
    public void loadFirstPage(String userToken, String keyword, int regionId, String filterId) {
        this.pageIndex = 1;
        // The subscription is bound to the view's DESTROY lifecycle event, and the -1, null and
        // page arguments are passed unchanged to the model.
        model.getActivities(userToken, "activity", regionId, keyword, null, null, -1, filterId, -1, this.pageIndex)
            .compose(RxSchedulers.ioToMainFlowable())
            .compose(view.bindUntilEvent(RxActivity.ActivityLifeEvent.DESTROY))
            .subscribe(new ProgressHttpSubscriber<BaseListEntity<BaseActContestEntity>>((ReloginView) view) {
                @Override
                protected void onSuccess(BaseListEntity<BaseActContestEntity> baseActContestEntityBaseListEntity) {
                    // An empty server list produces an empty list, which is still passed to
                    // showFirstPage.
                    List<ActEntity> contents = new ArrayList<>();
                    if (!baseActContestEntityBaseListEntity.list.isEmpty()) {
                        for (int i = 0; i < baseActContestEntityBaseListEntity.list.size(); i++) {
                            contents.add(ActEntity.fromBaseActContest(baseActContestEntityBaseListEntity.list.get(i)));
                        }
                    }
                    ActSearchPresenter.this.view.showFirstPage(contents, baseActContestEntityBaseListEntity.lastPage);
                    // Moves forward only after the view has the data. onError leaves it unchanged.
                    pageIndex++;
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    // super.onError runs first, then the view shows its first-page failure state.
                    ActSearchPresenter.this.view.showLoadError();
                }
            });
    }

    public void loadNextPage(String userToken, String keyword, int regionId, String filterId) {
        // Sends the current pageIndex without resetting it, so loadFirstPage must have run first.
        // Otherwise the field's default of 0 is sent.
        model.getActivities(userToken, "activity", regionId, keyword, null, null, -1, filterId, -1, this.pageIndex)
            .compose(RxSchedulers.ioToMainFlowable())
            .compose(view.bindUntilEvent(RxActivity.ActivityLifeEvent.DESTROY))
            .subscribe(new BaseHttpSubscriber<BaseListEntity<BaseActContestEntity>>((ReloginView) view) {
                @Override
                protected void onSuccess(BaseListEntity<BaseActContestEntity> baseActContestEntityBaseListEntity) {
                    List<ActEntity> contents = new ArrayList<>();
                    if (!baseActContestEntityBaseListEntity.list.isEmpty()) {
                        for (int i = 0; i < baseActContestEntityBaseListEntity.list.size(); i++) {
                            contents.add(ActEntity.fromBaseActContest(baseActContestEntityBaseListEntity.list.get(i)));
                        }
                    }
                    ActSearchPresenter.this.view.appendPage(contents, baseActContestEntityBaseListEntity.lastPage);
                    pageIndex++;
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    // A failure leaves pageIndex as it is, so the next load-more request asks for
                    // the same page again.
                    ActSearchPresenter.this.view.showLoadMoreFail();
                }
            });
    }
}
