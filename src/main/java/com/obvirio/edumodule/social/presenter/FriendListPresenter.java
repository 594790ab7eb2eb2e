/*
 * Pages through the list of followers for FollowMeFragment. loadFriends restarts at page 1 and
 * replaces the shown list, while loadMoreFriends requests the current page and appends it. Both
 * share the page field, which each success advances, so loadFriends has to start a sequence before
 * load-more calls follow.
 */
package com.obvirio.edumodule.social.presenter;

import com.obvirio.common.base.view.RxFragment;
import com.obvirio.common.entity.BaseListEntity;
import com.obvirio.common.net.ProgressHttpSubscriber;
import com.obvirio.common.net.RxSchedulers;
import com.obvirio.common.net.exception.ApiException;
import com.obvirio.edumodule.base.EduBasePresenter;
import com.obvirio.edumodule.entity.FriendEntity;
import com.obvirio.edumodule.social.FollowMeFragment;

/**
 * 粉丝列表（关注我的）
 */
public class FriendListPresenter extends EduBasePresenter<FollowMeFragment> {
    /**
     * Next page number to request. It is 0 until loadFriends sets it to 1, and only a successful
     * response moves it forward, so a failed load-more leaves it unchanged and the next attempt
     * asks for the same page.
     */
    private int page;

    public void loadFriends(String userToken) {
        page = 1;
        model.getFans(userToken, page)
                .compose(RxSchedulers.ioToMainFlowable())
                .compose(view.bindUntilEvent(RxFragment.FragmentLifeEvent.DESTROY_VIEW))
                .subscribe(new ProgressHttpSubscriber<BaseListEntity<FriendEntity>>(view) {
                    @Override
                    protected void onSuccess(BaseListEntity<FriendEntity> entity) {
                        view.showFriends(entity.list, entity.lastPage);
                        // Once page 1 arrives, page becomes 2, so the first loadMoreFriends asks
                        // for page 2.
                        page++;
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Code 3301 sets the flag and bypasses the default handling, while any
                        // other error goes through super.onError with the flag left false.
                        boolean hasShow = false;
                        if (e instanceof ApiException) {
                            if (((ApiException) e).code == 3301) {
                                hasShow = true;
                            } else {
                                super.onError(e);
                            }
                        } else {
                            super.onError(e);
                        }
                        view.showFeatureState(hasShow);
                    }
                });
    }

    public void loadMoreFriends(String userToken) {
        model.getFans(userToken, page)
                .compose(RxSchedulers.ioToMainFlowable())
                .compose(view.bindUntilEvent(RxFragment.FragmentLifeEvent.DESTROY_VIEW))
                .subscribe(new ProgressHttpSubscriber<BaseListEntity<FriendEntity>>(view) {
                    @Override
                    protected void onSuccess(BaseListEntity<FriendEntity> entity) {
                        view.appendFriends(entity.list, entity.lastPage);
                        page++;
                    }

                    @Override
                    public void onError(Throwable e) {
                        boolean hasShow = false;
                        if (e instanceof ApiException) {
                            if (((ApiException) e).code == 3301) {
                                hasShow = true;
                            } else {
                                super.onError(e);
                            }
                        } else {
                            super.onError(e);
                        }
                        // Load-more failures report the same flag through onLoadMoreFailed rather
                        // than showFeatureState, which only the first load uses.
                        view.onLoadMoreFailed(hasShow);
                    }
                });
    }
}
