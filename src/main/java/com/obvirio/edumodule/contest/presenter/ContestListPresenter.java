/*
 * Loads pages of contests for ContestListActivity from the model, using the fixed type "match" and
 * the given area id, with the other filters left null or -1. page holds the next page to request:
 * loadFirstPage resets it to 1, and each successful response increments it, so loadNextPage
 * continues from there. Each request ends when the activity reaches DESTROY and is delivered
 * through RxSchedulers.ioToMainFlowable. The first page uses the progress subscriber; later pages
 * use the plain subscriber and report failure through the adapter's footer.
 */
package com.obvirio.edumodule.contest.presenter;

import com.obvirio.common.base.contract.ReloginView;
import com.obvirio.common.base.view.RxActivity;
import com.obvirio.common.entity.BaseListEntity;
import com.obvirio.common.net.BaseHttpSubscriber;
import com.obvirio.common.net.ProgressHttpSubscriber;
import com.obvirio.common.net.RxSchedulers;
import com.obvirio.edumodule.base.EduBasePresenter;
import com.obvirio.edumodule.contest.ContestListActivity;
import com.obvirio.edumodule.entity.BaseActContestEntity;
import com.obvirio.edumodule.entity.ContestEntity;

import java.util.ArrayList;
import java.util.List;

public class ContestListPresenter extends EduBasePresenter<ContestListActivity> {

    /**
     * Next page to request, starting at 1. Example: page 1 succeeds and the value becomes 2;
     * loadNextPage requests 2, and success makes it 3. A failure leaves the value unchanged, so a
     * retry asks for the same page again.
     */
    private int page = 1;

    public void loadFirstPage(String userToken, int areaId) {
        // Reset before the request, so a retry or reload after paging starts again from page 1.
        page = 1;
        // The subscription is tied to the activity's DESTROY event, so it stops once that event
        // fires.
        model.getActivities(userToken, "match", areaId, null, null,
                null, -1, null, -1, page)
                .compose(view.bindUntilEvent(RxActivity.ActivityLifeEvent.DESTROY))
                .compose(RxSchedulers.ioToMainFlowable())
                .subscribe(new ProgressHttpSubscriber<BaseListEntity<BaseActContestEntity>>((ReloginView) this.view) {
                    @Override
                    protected void onSuccess(BaseListEntity<BaseActContestEntity> entity) {
                        // An empty server list yields an empty result, which the view shows as "no
                        // data" with load-more off.
                        List<ContestEntity> entities = new ArrayList<>();
                        if (!entity.list.isEmpty())
                            for (int i = 0; i < entity.list.size(); i++) {
                                // Each server item is converted with
                                // ContestEntity.fromBaseActContest, in server order.
                                entities.add(ContestEntity.fromBaseActContest(entity.list.get(i)));
                            }
                        view.showContests(entities, entity.lastPage);
                        // Incremented only after the view has the data, so the counter advances
                        // only on success.
                        page++;
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The base subscriber handles the error first; showLoadError then turns
                        // the empty view into a retry prompt.
                        super.onError(e);
                        view.showLoadError();
                    }
                });
    }

    public void loadNextPage(String userToken, int areaId) {
        // Uses the current page without resetting it, so it relies on loadFirstPage having
        // succeeded at least once.
        model.getActivities(userToken, "match", areaId, null, null,
                null, -1, null, -1, page)
                .compose(view.bindUntilEvent(RxActivity.ActivityLifeEvent.DESTROY))
                .compose(RxSchedulers.ioToMainFlowable())
                .subscribe(new BaseHttpSubscriber<BaseListEntity<BaseActContestEntity>>((ReloginView) this.view) {
                    @Override
                    protected void onSuccess(BaseListEntity<BaseActContestEntity> entity) {
                        List<ContestEntity> entities = new ArrayList<>();
                        if (!entity.list.isEmpty())
                            for (int i = 0; i < entity.list.size(); i++) {
                                entities.add(ContestEntity.fromBaseActContest(entity.list.get(i)));
                            }
                        view.appendContests(entities, entity.lastPage);
                        // Advances past the page just appended; the view decides from lastPage and
                        // size whether to ask again.
                        page++;
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // The page is not advanced, so the next load-more request fetches the same
                        // page.
                        view.showLoadMoreError();
                    }
                });
    }
}
