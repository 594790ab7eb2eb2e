/*
 * Loads pages of "match" entries for InstActListFragment, filtered by queryId in the model's ninth
 * argument, with the area id fixed at -1. page is the next page to request: loadFirstPage resets
 * it to 1, and each success increments it for loadNextPage. Subscriptions end at the fragment's
 * DESTROY_VIEW event and are delivered through RxSchedulers.ioToMainFlowable. Only the next-page
 * request overrides onError, passing failure to the fragment's load-more footer.
 */
package com.obvirio.edumodule.contest.presenter;

import com.obvirio.common.base.contract.ReloginView;
import com.obvirio.common.base.view.RxFragment;
import com.obvirio.common.entity.BaseListEntity;
import com.obvirio.common.net.BaseHttpSubscriber;
import com.obvirio.common.net.ProgressHttpSubscriber;
import com.obvirio.common.net.RxSchedulers;
import com.obvirio.edumodule.base.EduBasePresenter;
import com.obvirio.edumodule.contest.InstActListFragment;
import com.obvirio.edumodule.entity.BaseActContestEntity;
import com.obvirio.edumodule.entity.ContestEntity;

import java.util.ArrayList;
import java.util.List;

public class InstActListPresenter extends EduBasePresenter<InstActListFragment> {
    /**
     * 1-based and advanced only on success. Example: after page 1 and page 2 succeed, the value is
     * 3.
     */
    private int page = 1;

    public void loadFirstPage(String userToken,int queryId,String idType) {
        // The reset keeps the first-page load starting from 1, even if the counter had advanced
        // earlier.
        page = 1;
        // The subscription ends at DESTROY_VIEW rather than fragment destruction, which matches
        // the fragment keeping its cached view.
        model.getActivities(userToken, "match", -1, null, null,
                null, -1, null, queryId, page)
                .compose(view.bindUntilEvent(RxFragment.FragmentLifeEvent.DESTROY_VIEW))
                .compose(RxSchedulers.ioToMainFlowable())
                .subscribe(new ProgressHttpSubscriber<BaseListEntity<BaseActContestEntity>>((ReloginView) this.view) {
                    @Override
                    protected void onSuccess(BaseListEntity<BaseActContestEntity> entity) {
                        List<ContestEntity> entities = new ArrayList<>();
                        // An empty server list produces an empty result, and the adapter then
                        // shows its "no data" view.
                        if (!entity.list.isEmpty())
                            for (int i = 0; i < entity.list.size(); i++) {
                                entities.add(ContestEntity.fromBaseActContest(entity.list.get(i)));
                            }
                        view.showActs(entities, entity.lastPage);
                        // Incremented after showActs; a first-page failure goes only to
                        // ProgressHttpSubscriber's own onError and leaves page at 1.
                        page++;
                    }
                });
    }

    public void loadNextPage(String userToken,int queryId,String idType) {
        // Requests the current value of page, so this must follow a successful loadFirstPage.
        model.getActivities(userToken, "match", -1, null, null,
                null, -1, null, queryId, page)
                .compose(view.bindUntilEvent(RxFragment.FragmentLifeEvent.DESTROY_VIEW))
                .compose(RxSchedulers.ioToMainFlowable())
                .subscribe(new BaseHttpSubscriber<BaseListEntity<BaseActContestEntity>>((ReloginView) this.view) {
                    @Override
                    protected void onSuccess(BaseListEntity<BaseActContestEntity> entity) {
                        List<ContestEntity> entities = new ArrayList<>();
                        if (!entity.list.isEmpty())
                            for (int i = 0; i < entity.list.size(); i++) {
                                entities.add(ContestEntity.fromBaseActContest(entity.list.get(i)));
                            }
                        view.appendActs(entities, entity.lastPage);
                        // Advances to the following page only after appendActs has applied the
                        // data.
                        page++;
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The base subscriber handles the error first; the fragment then marks
                        // load-more as failed, and page stays unchanged for the retry.
                        super.onError(e);
                        view.showLoadMoreError();
                    }
                });
    }
}
