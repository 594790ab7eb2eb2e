/*
 * Loads system messages page by page for SysMessageActivity, using one page counter shared by
 * refresh and load-more. A refresh resets the counter to 1, and each successful response moves it
 * forward by one, so the next load-more asks for the following page. Failed requests leave the
 * counter as it was, so a retry asks for the same page.
 */
package com.obvirio.usermodule.msg.presenter;

import com.obvirio.common.base.view.RxActivity;
import com.obvirio.common.entity.BaseListEntity;
import com.obvirio.common.net.BaseHttpSubscriber;
import com.obvirio.common.net.ProgressHttpSubscriber;
import com.obvirio.common.net.RxSchedulers;
import com.obvirio.usermodule.entity.SysMessageEntity;
import com.obvirio.usermodule.msg.SysMessageActivity;
import com.obvirio.usermodule.presenter.UserPresenterProvider;

/**
 * MVP：系统信息页面
 */
public class SysMessagePresenter extends UserPresenterProvider<SysMessageActivity> {
    /**
     * Next page to request. Example: a refresh requests page 1 and sets it to 2; two successful
     * load-mores request pages 2 and 3 and leave it at 4.
     */
    private int page = 1;
    public void refreshSysMessages(String userToken) {
        page = 1;
        model.getSysMessages(userToken, null, page)
                .compose(view.bindUntilEvent(RxActivity.ActivityLifeEvent.DESTROY))
                .compose(RxSchedulers.ioToMainFlowable())
                .subscribe(new ProgressHttpSubscriber<BaseListEntity<SysMessageEntity>>(view) {
                    @Override
                    protected void onSuccess(BaseListEntity<SysMessageEntity> baseListEntity) {
                        // The server's lastPage flag is passed on so the activity can turn
                        // load-more off.
                        view.showSysMessages(baseListEntity.list,baseListEntity.lastPage);
                        page++;
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The base subscriber handles the error first; the view then shows its
                        // tap-to-retry empty text.
                        super.onError(e);
                        view.showLoadFailed();
                    }
                });
    }

    public void loadMoreSysMessages(String userToken){
        // Requests the current counter value without resetting it, so it depends on an earlier
        // refresh having moved it past 1.
        model.getSysMessages(userToken, null, page)
                .compose(view.bindUntilEvent(RxActivity.ActivityLifeEvent.DESTROY))
                .compose(RxSchedulers.ioToMainFlowable())
                .subscribe(new BaseHttpSubscriber<BaseListEntity<SysMessageEntity>>(view) {
                    @Override
                    protected void onSuccess(BaseListEntity<SysMessageEntity> baseListEntity) {
                        view.appendSysMessages(baseListEntity.list,baseListEntity.lastPage);
                        page++;
                    }

                    @Override
                    public void onError(Throwable e) {
                        // After the base error handling, the view marks its load-more footer as
                        // failed.
                        super.onError(e);
                        view.showLoadMoreFailed();
                    }
                });
    }
}
