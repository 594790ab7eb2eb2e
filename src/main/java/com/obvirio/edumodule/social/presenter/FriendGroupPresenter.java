/*
 * Fetches the friend list for a token and hands it to FriendListFragment, delivering on the main
 * thread and dropping delivery once the fragment's view is destroyed. Errors reach the view as a
 * feature-state flag.
 */
package com.obvirio.edumodule.social.presenter;

import com.obvirio.common.base.view.RxFragment;
import com.obvirio.common.net.ProgressHttpSubscriber;
import com.obvirio.common.net.RxSchedulers;
import com.obvirio.common.net.exception.ApiException;
import com.obvirio.edumodule.base.EduBasePresenter;
import com.obvirio.edumodule.entity.FriendEntity;
import com.obvirio.edumodule.social.FriendListFragment;

import java.util.List;

/**
 * 好友列表（排分组）
 */
public class FriendGroupPresenter extends EduBasePresenter<FriendListFragment> {
    public void loadFriendGroups(String userToken) {
        model.getFriends(userToken)
                .compose(RxSchedulers.ioToMainFlowable())
                .compose(view.bindUntilEvent(RxFragment.FragmentLifeEvent.DESTROY_VIEW))
                .subscribe(new ProgressHttpSubscriber<List<FriendEntity>>(view) {
                    @Override
                    protected void onSuccess(List<FriendEntity> list) {
                        view.showFriends(list);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The flag is true only for an ApiException with code 3301, and that case
                        // skips the default handling in super.onError while every other error gets
                        // it. showFeatureState runs either way: code 3301 gives
                        // showFeatureState(true) with no default handling, and an IOException gets
                        // default handling and then showFeatureState(false).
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
}
