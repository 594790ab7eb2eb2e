/*
 * Drives the complaint detail screen. loadComplainDetail fetches one complaint and hands it to the
 * activity. withdrawComplain sends a request whose reply carries no payload and tells the activity
 * when it succeeded. Both chains are bound to the activity's DESTROY event, so they are tied to
 * the screen's lifetime.
 */
package com.obvirio.usermodule.complain.presenter;

import com.obvirio.common.base.view.RxActivity;
import com.obvirio.common.entity.BaseHttpResult;
import com.obvirio.common.net.NoDataHttpProgressSubscriber;
import com.obvirio.common.net.ProgressHttpSubscriber;
import com.obvirio.common.net.RxSchedulers;
import com.obvirio.usermodule.complain.ComplainDetailActivity;
import com.obvirio.usermodule.entity.ComplainEntity;
import com.obvirio.usermodule.presenter.UserPresenterProvider;

public class ComplainDetailPresenter extends UserPresenterProvider<ComplainDetailActivity> {

    public void loadComplainDetail(String token, int id) {
        // Binding until DESTROY ties the request to the activity's lifetime, so showComplain is
        // not delivered to a destroyed activity.
        model.getComplaintDetail(token, id)
                .compose(view.<BaseHttpResult<ComplainEntity>>bindUntilEvent(RxActivity.ActivityLifeEvent.DESTROY))
                .compose(RxSchedulers.<BaseHttpResult<ComplainEntity>>ioToMainFlowable())
                .subscribe(new ProgressHttpSubscriber<ComplainEntity>(view) {
                    @Override
                    protected void onSuccess(ComplainEntity data) {
                        view.showComplain(data);
                    }
                });
    }

    public void withdrawComplain(String token, int id) {
        // Uses the no-data subscriber because only success matters here; the activity learns
        // nothing from the reply except that the call completed.
        model.cancelOrder(token, id)
                .compose(view.<BaseHttpResult>bindUntilEvent(RxActivity.ActivityLifeEvent.DESTROY))
                .compose(RxSchedulers.<BaseHttpResult>ioToMainFlowable())
                .subscribe(new NoDataHttpProgressSubscriber<BaseHttpResult>(view) {
                    @Override
                    protected void onSuccess(BaseHttpResult data) {
                        view.onCancelSuccess();
                    }
                });
    }
}
