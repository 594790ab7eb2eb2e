/*
 * Loads "match" search results page by page for ContestSearchActivity, turning each
 * BaseActContestEntity into a ContestEntity before passing the list on. loadFirstPage sets the
 * counter to 1 and reports through showFirstPage or showLoadError. loadNextPage continues from the
 * counter and reports through appendPage or showLoadMoreFail. Only a successful response
 * increments the counter, so a failed next page is requested again at the same number. Parameters
 * come in the order token, keyword, regionId, filterId.
 */
package com.obvirio.edumodule.search.presenter;

import com.obvirio.common.base.contract.ReloginView;
import com.obvirio.common.base.view.RxActivity;
import com.obvirio.common.entity.BaseListEntity;
import com.obvirio.common.net.BaseHttpSubscriber;
import com.obvirio.common.net.ProgressHttpSubscriber;
import com.obvirio.common.net.RxSchedulers;
import com.obvirio.edumodule.base.EduBasePresenter;
import com.obvirio.edumodule.entity.BaseActContestEntity;
import com.obvirio.edumodule.entity.ContestEntity;
import com.obvirio.edumodule.search.ContestSearchActivity;

import java.util.ArrayList;
import java.util.List;

public class ContestSearchPresenter extends EduBasePresenter<ContestSearchActivity> {
    // next page to request, starting at 1
    private int pageIndex;

    /**
     * Uses ProgressHttpSubscriber, while next pages use BaseHttpSubscriber. Trace: this sends page
     * 1 and a success leaves pageIndex at 2, so the next loadNextPage sends 2.
     */
    public void loadFirstPage(String userToken, String keyword, int regionId, String filterId) {
        this.pageIndex = 1;
        // Apart from the "match" type string, the request matches the one ActSearchPresenter
        // builds. It is bound to the view's DESTROY lifecycle event.
        model.getActivities(userToken, "match", regionId, keyword, null, null, -1, filterId, -1, this.pageIndex)
            .compose(RxSchedulers.ioToMainFlowable())
            .compose(view.bindUntilEvent(RxActivity.ActivityLifeEvent.DESTROY))
            .subscribe(new ProgressHttpSubscriber<BaseListEntity<BaseActContestEntity>>((ReloginView) view) {
                @Override
                protected void onSuccess(BaseListEntity<BaseActContestEntity> baseActContestEntityBaseListEntity) {
                    // Each server item is converted in order. An empty server list yields an empty
                    // list that still reaches showFirstPage.
                    List<ContestEntity> contents = new ArrayList<>();
                    if (!baseActContestEntityBaseListEntity.list.isEmpty()) {
                        for (int i = 0; i < baseActContestEntityBaseListEntity.list.size(); i++) {
                            contents.add(ContestEntity.fromBaseActContest(baseActContestEntityBaseListEntity.list.get(i)));
                        }
                    }
                    ContestSearchPresenter.this.view.showFirstPage(contents, baseActContestEntityBaseListEntity.lastPage);
                    // Incremented only after a successful response. The error path leaves it
                    // alone.
                    pageIndex++;
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    // The base subscriber handles the error first, then the view shows its
                    // first-page failure state.
                    ContestSearchPresenter.this.view.showLoadError();
                }
            });
    }

    public void loadNextPage(String userToken, String keyword, int regionId, String filterId) {
        // Does not reset pageIndex, so it depends on an earlier loadFirstPage. Without one, page 0
        // is sent.
        model.getActivities(userToken, "match", regionId, keyword, null, null, -1, filterId, -1, this.pageIndex)
            .compose(RxSchedulers.ioToMainFlowable())
            .compose(view.bindUntilEvent(RxActivity.ActivityLifeEvent.DESTROY))
            .subscribe(new BaseHttpSubscriber<BaseListEntity<BaseActContestEntity>>((ReloginView) view) {
                @Override
                protected void onSuccess(BaseListEntity<BaseActContestEntity> baseActContestEntityBaseListEntity) {
                    List<ContestEntity> contents = new ArrayList<>();
                    if (!baseActContestEntityBaseListEntity.list.isEmpty()) {
                        for (int i = 0; i < baseActContestEntityBaseListEntity.list.size(); i++) {
                            contents.add(ContestEntity.fromBaseActContest(baseActContestEntityBaseListEntity.list.get(i)));
                        }
                    }
                    ContestSearchPresenter.this.view.appendPage(contents, baseActContestEntityBaseListEntity.lastPage);
                    // Example: after page 2 arrives the counter becomes 3, so the following
                    // load-more asks for page 3.
                    pageIndex++;
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    // The counter is unchanged on failure, so the retry asks for the same page.
                    ContestSearchPresenter.this.view.showLoadMoreFail();
                }
            });
    }
}
