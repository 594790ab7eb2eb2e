/*
 * Backs InstituteActivity's detail screen: it fetches one institute by id and sets the user's
 * collect and follow state for it. Each call runs through the view's DESTROY lifecycle binding and
 * the IO-to-main scheduler transformer, then reports to a single view callback. None of the three
 * override onError, so failures get only the subscribers' own handling.
 */
package com.obvirio.edumodule.inst.presenter;

import com.obvirio.common.base.view.RxActivity;
import com.obvirio.common.entity.BaseHttpResult;
import com.obvirio.common.net.NoDataHttpProgressSubscriber;
import com.obvirio.common.net.ProgressHttpSubscriber;
import com.obvirio.common.net.RxSchedulers;
import com.obvirio.edumodule.base.EduBasePresenter;
import com.obvirio.edumodule.entity.InstituteEntity;
import com.obvirio.edumodule.inst.InstituteActivity;

public class InstitutePresenter extends EduBasePresenter<InstituteActivity> {

    public void loadInstitute(String userToken, int instituteId) {
        model.getInstituteDetail(userToken, instituteId)
                .compose(view.bindUntilEvent(RxActivity.ActivityLifeEvent.DESTROY))
                .compose(RxSchedulers.ioToMainFlowable())
                .subscribe(new ProgressHttpSubscriber<InstituteEntity>(view) {
                    @Override
                    protected void onSuccess(InstituteEntity entity) {
                        view.showInstitute(entity);
                    }
                });
    }

    public void collectInstitute(String userToken, int instituteId, final boolean state) {
        // Collect goes through the shared setCollectState call with the fixed "org" argument,
        // while follow has its own setFollowState call.
        model.setCollectState(userToken, instituteId, "org", state)
                .compose(view.bindUntilEvent(RxActivity.ActivityLifeEvent.DESTROY))
                .compose(RxSchedulers.ioToMainFlowable())
                .subscribe(new NoDataHttpProgressSubscriber<BaseHttpResult>(view) {
                    @Override
                    protected void onSuccess(BaseHttpResult result) {
                        // The response body is not read; the view is handed back the state that
                        // was requested, so it changes only after the server call succeeds.
                        view.onCollectResult(state);
                    }
                });
    }

    public void followInstitute(String userToken, int instituteId, boolean state) {
        model.setFollowState(userToken, instituteId, state)
                .compose(view.bindUntilEvent(RxActivity.ActivityLifeEvent.DESTROY))
                .compose(RxSchedulers.ioToMainFlowable())
                .subscribe(new NoDataHttpProgressSubscriber<BaseHttpResult>(view) {
                    @Override
                    protected void onSuccess(BaseHttpResult result) {
                        // Like collect, the view only learns the new follow state once the request
                        // has succeeded.
                        view.onFollowResult(state);
                    }
                });
    }
}
