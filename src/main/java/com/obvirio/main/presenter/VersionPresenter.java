/*
 * Asks the repository whether an update exists for a version code, and when data comes back has
 * MainActivity show an update dialog. The request is bound to the activity's DESTROY event.
 */
package com.obvirio.main.presenter;

import com.obvirio.common.base.presenter.ReloginPresenterImpl;
import com.obvirio.common.base.view.RxActivity;
import com.obvirio.common.entity.BaseHttpResult;
import com.obvirio.common.net.BaseHttpSubscriber;
import com.obvirio.common.net.RxSchedulers;
import com.obvirio.main.entity.VersionUpdateEntity;
import com.obvirio.main.remote.HomeRepository;
import com.obvirio.main.ui.MainActivity;

public class VersionPresenter extends ReloginPresenterImpl<MainActivity, HomeRepository> {
    @Override
    public HomeRepository createModel() {
        return new HomeRepository();
    }

    public void checkVersion(String versionCode) {
        model.checkUpdate(versionCode)
                .compose(view.<BaseHttpResult<VersionUpdateEntity>>bindUntilEvent(RxActivity.ActivityLifeEvent.DESTROY))
                .compose(RxSchedulers.<BaseHttpResult<VersionUpdateEntity>>ioToMainFlowable())
                .subscribe(new BaseHttpSubscriber<VersionUpdateEntity>(view) {
                    @Override
                    protected void onSuccess(VersionUpdateEntity versionUpdateEntity) {
                        // A successful reply with no data means no dialog is shown.
                        if (versionUpdateEntity != null) {
                            view.showUpdateDialog(versionUpdateEntity);
                        }
                    }

                    // Overrides the subscriber's error path without calling super, so a failed
                    // check is only printed and the user sees nothing.
                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }
                });
    }
}
