/*
 * Pages through the hot news list for HotListActivity using one page counter. loadFirstPage resets
 * the counter to 1 and replaces the list, while loadMorePage requests the current counter value
 * and appends. Both advance the counter only on success, so a failed request leaves it unchanged
 * and a retry asks for the same page.
 */
package com.obvirio.edumodule.hot.presenter;

import com.obvirio.common.entity.BaseListEntity;
import com.obvirio.common.net.BaseHttpSubscriber;
import com.obvirio.common.net.ProgressHttpSubscriber;
import com.obvirio.common.net.RxSchedulers;
import com.obvirio.edumodule.base.EduBasePresenter;
import com.obvirio.edumodule.entity.HotEntity;
import com.obvirio.edumodule.hot.HotListActivity;

public class HotListPresenter extends EduBasePresenter<HotListActivity> {
    /**
     * Next page to request. Example: after a successful first load it is 2; a successful load more
     * then asks for page 2 and moves it to 3.
     */
    private int page = 1;

    public void loadFirstPage(String id, int userId) {
        page = 1;
        model.getHotNews(id, userId, -1, page).compose(view.bindUntilEvent(com.obvirio.common.base.view.RxActivity.ActivityLifeEvent.DESTROY)).compose(RxSchedulers.ioToMainFlowable())
                .subscribe(new ProgressHttpSubscriber<BaseListEntity<HotEntity>>(view) {
                    @Override
                    protected void onSuccess(BaseListEntity<HotEntity> hotEntityBaseListEntity) {
                        HotListPresenter.this.view.showHotList(hotEntityBaseListEntity.list, hotEntityBaseListEntity.lastPage);
                        page++;
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Runs the base subscriber's error handling first, then lets the view show
                        // its first-load error state.
                        HotListPresenter.this.view.showLoadError();
                    }
                });
    }
    public void loadMorePage( String id, int userId) {
        model.getHotNews(id, userId, -1, page).compose(view.bindUntilEvent(com.obvirio.common.base.view.RxActivity.ActivityLifeEvent.DESTROY)).compose(RxSchedulers.ioToMainFlowable())
                .subscribe(new BaseHttpSubscriber<BaseListEntity<HotEntity>>(view) {
                    @Override
                    protected void onSuccess(BaseListEntity<HotEntity> hotEntityBaseListEntity) {
                        // Appends instead of replacing, and passes the response's lastPage flag to
                        // the view just as the first load does.
                        HotListPresenter.this.view.appendHotList(hotEntityBaseListEntity.list, hotEntityBaseListEntity.lastPage);
                        page++;
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        HotListPresenter.this.view.showLoadMoreFail();
                    }
                });
    }
}
