/*
 * Runs a keyword search for users on behalf of UserSearchActivity and shows the matches. The
 * result is delivered on the main thread and dropped after the activity's DESTROY event.
 */
package com.obvirio.edumodule.social.presenter;

import com.obvirio.common.base.view.RxActivity;
import com.obvirio.common.entity.UserEntity;
import com.obvirio.common.net.ProgressHttpSubscriber;
import com.obvirio.common.net.RxSchedulers;
import com.obvirio.edumodule.base.EduBasePresenter;
import com.obvirio.edumodule.social.UserSearchActivity;

import java.util.List;

/**
 * 搜索用户
 */
public class UserSearchPresenter extends EduBasePresenter<UserSearchActivity> {
    public void searchUsers(String userToken, String keyword) {
        model.searchUsers(userToken, keyword)
                .compose(view.bindUntilEvent(RxActivity.ActivityLifeEvent.DESTROY))
                .compose(RxSchedulers.ioToMainFlowable())
                .subscribe(new ProgressHttpSubscriber<List<UserEntity>>(view) {
                    @Override
                    protected void onSuccess(List<UserEntity> list) {
                        // The list is passed on as received. Each search issues a new request, and
                        // nothing here cancels an earlier one.
                        view.showUsers(list);
                    }
                });
    }
}
