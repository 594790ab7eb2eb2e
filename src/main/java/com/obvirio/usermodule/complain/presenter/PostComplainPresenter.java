/*
 * Submits a new complaint from the post screen and tells the activity once the request succeeds.
 * The request is bound to the activity's DESTROY event.
 */
package com.obvirio.usermodule.complain.presenter;

import com.obvirio.common.base.view.RxActivity;
import com.obvirio.common.entity.BaseHttpResult;
import com.obvirio.common.net.NoDataHttpProgressSubscriber;
import com.obvirio.common.net.RxSchedulers;
import com.obvirio.usermodule.complain.PostComplainActivity;
import com.obvirio.usermodule.presenter.UserPresenterProvider;

public class PostComplainPresenter extends UserPresenterProvider<PostComplainActivity> {

    public void postComplain(String token, int objectId, int type, String content) {
        // The model takes type before objectId, the reverse of this method's parameter order, and
        // the final argument is always null here.
        model.submitComplaint(token, type, objectId, content, null)
                .compose(view.<BaseHttpResult>bindUntilEvent(RxActivity.ActivityLifeEvent.DESTROY))
                .compose(RxSchedulers.<BaseHttpResult>ioToMainFlowable())
                .subscribe(new NoDataHttpProgressSubscriber<BaseHttpResult>(view) {
                    @Override
                    protected void onSuccess(BaseHttpResult data) {
                        view.onSubmitSuccess();
                    }
                });
    }
}
