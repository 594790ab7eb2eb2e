/*
 * Backs UserInfoActivity by loading a user's profile, changing the follow state and paging through
 * that user's posts. A successful profile response is also written into the local XMPP contact
 * database before the activity sees it, either as a new contact or as an update to the stored one.
 * The two post loaders share the page field, so loadUserPosts must run before loadMoreUserPosts.
 */
package com.obvirio.edumodule.social.presenter;

import com.obvirio.common.base.view.RxActivity;
import com.obvirio.common.entity.BaseHttpResult;
import com.obvirio.common.entity.BaseListEntity;
import com.obvirio.common.entity.UserEntity;
import com.obvirio.common.net.BaseHttpSubscriber;
import com.obvirio.common.net.NoDataHttpProgressSubscriber;
import com.obvirio.common.net.ProgressHttpSubscriber;
import com.obvirio.common.net.RxSchedulers;
import com.obvirio.edumodule.base.EduBasePresenter;
import com.obvirio.edumodule.course.StudyCommunityEntity;
import com.obvirio.edumodule.social.UserInfoActivity;
import com.obvirio.xmpp.db.XmppDatabase;
import com.obvirio.xmpp.entity.XmppUser;

import io.reactivex.functions.Function;

/**
 * 朋友详情
 */
public class UserInfoPresenter extends EduBasePresenter<UserInfoActivity> {
    /**
     * Next page of posts to request. It is not kept per userId, so it counts pages for whichever
     * user loadUserPosts loaded last.
     */
    private int page = 1;

    /**
     * Stamps the converted user with the current time, then looks up the stored contact by user
     * name and blocks for the first result; blockingFirst throws if that lookup emits nothing. A
     * found contact whose id is not -1 is updated under its stored name, and anything else leads
     * to an insert. A null entity does nothing.
     */
    private void saveUserToXmpp(UserEntity entity) {
        if (entity != null) {
            XmppUser xmppUser = XmppUser.fromBaseUserEntity(entity);
            xmppUser.saveTime = System.currentTimeMillis();
            XmppUser editUser = XmppDatabase.getInstance().getContact(xmppUser.userName).blockingFirst();
            if (editUser != null && editUser.id != -1) {
                XmppDatabase.getInstance().updateContact(editUser.userName, xmppUser);
            } else {
                XmppDatabase.getInstance().insertContact(xmppUser);
            }
        }
    }

    public void loadUserInfo(String userToken, int userId) {
        model.getUserDetail(userToken, userId)
                .map(new Function<BaseHttpResult<UserEntity>, BaseHttpResult<UserEntity>>() {
                    @Override
                    public BaseHttpResult<UserEntity> apply(BaseHttpResult<UserEntity> userEntityBase) {
                        // Only a result with code 200 and non-null data is saved, but the result
                        // passes through unchanged either way, so the activity gets the same
                        // response whether or not it was stored. An exception while saving ends
                        // the stream as an error.
                        if (userEntityBase.code == 200 && userEntityBase.data != null) {
                            saveUserToXmpp(userEntityBase.data);
                        }
                        return userEntityBase;
                    }
                })
                .compose(view.bindUntilEvent(RxActivity.ActivityLifeEvent.DESTROY))
                .compose(RxSchedulers.ioToMainFlowable())
                .subscribe(new ProgressHttpSubscriber<UserEntity>(view) {
                    @Override
                    protected void onSuccess(UserEntity entity) {
                        view.showUserInfo(entity);
                    }

                    @Override
                    public void onComplete() {
                        if (!isDisposed()) {
                            dispose();
                        }
                    }
                });
    }

    /**
     * On success the activity receives the requested follow state, not a value taken from the
     * response.
     */
    public void updateFollow(String userToken, int userId, final boolean follow) {
        model.setFollowState(userToken, userId, follow)
                .compose(view.bindUntilEvent(RxActivity.ActivityLifeEvent.DESTROY))
                .compose(RxSchedulers.ioToMainFlowable())
                .subscribe(new NoDataHttpProgressSubscriber<BaseHttpResult>(view) {
                    @Override
                    protected void onSuccess(BaseHttpResult Base) {
                        view.onFollowChanged(follow);
                    }
                });
    }

    public void loadUserPosts(String userToken, int userId) {
        page = 1;
        model.getPostContents(userToken, userId, page)
                .compose(view.bindUntilEvent(RxActivity.ActivityLifeEvent.DESTROY))
                .compose(RxSchedulers.ioToMainFlowable())
                .subscribe(new ProgressHttpSubscriber<BaseListEntity<StudyCommunityEntity>>(view) {
                    @Override
                    protected void onSuccess(BaseListEntity<StudyCommunityEntity> entity) {
                        view.showCommunityList(entity.list, entity.lastPage);
                        page++;
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // The default handling runs before showLoadError, and page stays at 1
                        // after the failure.
                        view.showLoadError();
                    }
                });
    }

    public void loadMoreUserPosts(String userToken, int userId) {
        model.getPostContents(userToken, userId, page)
                .compose(view.bindUntilEvent(RxActivity.ActivityLifeEvent.DESTROY))
                .compose(RxSchedulers.ioToMainFlowable())
                .subscribe(new BaseHttpSubscriber<BaseListEntity<StudyCommunityEntity>>(view) {
                    @Override
                    protected void onSuccess(BaseListEntity<StudyCommunityEntity> entity) {
                        view.appendCommunityList(entity.list, entity.lastPage);
                        // Because page advances only here, a failed load-more ends in
                        // onLoadMoreFailed and the next attempt requests the same page.
                        page++;
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        view.onLoadMoreFailed();
                    }
                });
    }
}
