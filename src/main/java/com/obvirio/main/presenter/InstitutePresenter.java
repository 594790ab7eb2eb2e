/*
 * Runs two network requests for the map search fragment: it toggles the collected state of a
 * teacher or institution, and it pages nearby institutions by location and keywords. Both calls
 * pass a repository Flowable through lifecycle binding to DESTROY_VIEW and the shared scheduler
 * transformer, then hand the results back to the fragment through progress subscribers.
 */
package com.obvirio.main.presenter;

import com.obvirio.common.base.presenter.ReloginPresenterImpl;
import com.obvirio.common.base.view.RxFragment;
import com.obvirio.common.entity.BaseHttpResult;
import com.obvirio.common.entity.BaseListEntity;
import com.obvirio.common.net.NoDataHttpProgressSubscriber;
import com.obvirio.common.net.ProgressHttpSubscriber;
import com.obvirio.common.net.RxSchedulers;
import com.obvirio.main.entity.HomeInstEntity;
import com.obvirio.main.remote.HomeRepository;
import com.obvirio.main.ui.MapSearchFragment;

public class InstitutePresenter extends ReloginPresenterImpl<MapSearchFragment, HomeRepository> {
    @Override
    public HomeRepository createModel() {
        return new HomeRepository();
    }

    /**
     * Sends a collect toggle rather than a load. The type is "teacher" when isTeacher is true and
     * "org" otherwise. On success the fragment receives the same collected flag that was passed
     * in.
     */
    public void loadTeacherOrInst(String userToken, int id, final boolean collected, boolean isTeacher) {
        String type = "org";
        if (isTeacher) {
            type = "teacher";
        }

        model.toggleCollect(userToken, id, type, collected)
                .compose(view.<BaseHttpResult>bindUntilEvent(RxFragment.FragmentLifeEvent.DESTROY_VIEW))
                .compose(RxSchedulers.<BaseHttpResult>ioToMainFlowable())
                .subscribe(new NoDataHttpProgressSubscriber(view) {
                    @Override
                    protected void onSuccess(BaseHttpResult baseHttpResult) {
                        view.onCollectionResult(collected);
                    }
                });
    }

    public void loadNearbyInstitutes(String userToken, String keywords, int pageNumber, double lat, double lng) {
        // Keywords go last in the repository call; the fragment receives the page's list together
        // with that page's lastPage flag.
        model.getInstitutions(userToken, pageNumber, lat, lng, keywords)
                .compose(view.<BaseHttpResult<BaseListEntity<HomeInstEntity>>>bindUntilEvent(RxFragment.FragmentLifeEvent.DESTROY_VIEW))
                .compose(RxSchedulers.<BaseHttpResult<BaseListEntity<HomeInstEntity>>>ioToMainFlowable())
                .subscribe(new ProgressHttpSubscriber<BaseListEntity<HomeInstEntity>>(view) {
                    @Override
                    protected void onSuccess(BaseListEntity<HomeInstEntity> entity) {
                        view.showInstMarkers(entity.list, entity.lastPage);
                    }
                });
    }
}
