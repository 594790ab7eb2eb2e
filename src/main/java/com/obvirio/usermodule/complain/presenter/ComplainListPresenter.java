/*
 * Pages through a user's complaints, filtered by status, for a list fragment. loadFirstPage resets
 * the shared pageNo counter to 1 and replaces the list, while loadNextPage requests whatever page
 * the counter holds and appends to the list. Each success advances the counter by one. Both
 * requests are tied to the fragment view's lifetime through DESTROY_VIEW.
 */
package com.obvirio.usermodule.complain.presenter;

import com.obvirio.common.base.view.RxFragment;
import com.obvirio.common.entity.BaseHttpResult;
import com.obvirio.common.entity.BaseListEntity;
import com.obvirio.common.net.BaseHttpSubscriber;
import com.obvirio.common.net.ProgressHttpSubscriber;
import com.obvirio.common.net.RxSchedulers;
import com.obvirio.usermodule.complain.ComplainListFragment;
import com.obvirio.usermodule.entity.ComplainEntity;
import com.obvirio.usermodule.presenter.UserPresenterProvider;

public class ComplainListPresenter extends UserPresenterProvider<ComplainListFragment> {

    // Number of the next page to request
    private int pageNo = 1;

    public void loadFirstPage(String token, int status) {
        // Resetting before the request makes a refresh start over. For example, after pages 1 to 3
        // have loaded pageNo is 4, and this sets it back to 1.
        pageNo = 1;
        model.getComplaints(token, status, pageNo)
                .compose(view.<BaseHttpResult<BaseListEntity<ComplainEntity>>>bindUntilEvent(RxFragment.FragmentLifeEvent.DESTROY_VIEW))
                .compose(RxSchedulers.<BaseHttpResult<BaseListEntity<ComplainEntity>>>ioToMainFlowable())
                .subscribe(new ProgressHttpSubscriber<BaseListEntity<ComplainEntity>>(view) {
                    @Override
                    protected void onSuccess(BaseListEntity<ComplainEntity> data) {
                        view.setComplains(data.list, data.lastPage);
                        // Incremented only on success, so after the first page pageNo is 2 and the
                        // next loadNextPage asks for page 2. The lastPage flag goes to the view,
                        // which decides whether to ask again.
                        pageNo++;
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The base handler runs first, then the fragment shows its full-load
                        // failure state.
                        super.onError(e);
                        view.showLoadFailed();
                    }
                });
    }

    public void loadNextPage(String token, int status) {
        // Reads pageNo at call time. A failed call leaves it unchanged, so a retry asks for the
        // same page. Two calls made before a reply arrives both ask for the same page.
        model.getComplaints(token, status, pageNo)
                .compose(view.<BaseHttpResult<BaseListEntity<ComplainEntity>>>bindUntilEvent(RxFragment.FragmentLifeEvent.DESTROY_VIEW))
                .compose(RxSchedulers.<BaseHttpResult<BaseListEntity<ComplainEntity>>>ioToMainFlowable())
                .subscribe(new BaseHttpSubscriber<BaseListEntity<ComplainEntity>>(view) {
                    @Override
                    protected void onSuccess(BaseListEntity<ComplainEntity> data) {
                        view.appendComplains(data.list, data.lastPage);
                        pageNo++;
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        view.showLoadMoreFailed();
                    }
                });
    }
}
