/*
 * Gathers data for MyMessageActivity. Conversations come from the local XMPP database; each one
 * gets its contact from the database first and the network second, and media messages get
 * placeholder text. Only one conversation query is live at a time, held in chatDisposable and
 * disposed before a new one starts or on detach. Contacts fetched from the network are stamped
 * with saveTime and stored locally, which is what the activity's freshness check reads. The
 * system-message preview and single contact fetches for opening a chat are separate requests bound
 * to the activity's DESTROY event.
 */
package com.obvirio.usermodule.msg.presenter;

import android.text.TextUtils;

import com.obvirio.common.base.view.RxActivity;
import com.obvirio.common.entity.BaseHttpResult;
import com.obvirio.common.entity.BaseListEntity;
import com.obvirio.common.net.BaseHttpSubscriber;
import com.obvirio.common.net.RxSchedulers;
import com.obvirio.common.net.exception.ApiException;
import com.obvirio.usermodule.chat.ChatMessageFactory;
import com.obvirio.usermodule.entity.ChatMessageEntity;
import com.obvirio.usermodule.entity.SysMessageEntity;
import com.obvirio.usermodule.msg.MyMessageActivity;
import com.obvirio.usermodule.presenter.UserPresenterProvider;
import com.obvirio.xmpp.db.XmppDatabase;
import com.obvirio.xmpp.entity.XmppUser;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.Single;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import java.util.ArrayList;
import java.util.List;

/**
 * MVP：我的消息
 */
public class MyMessagePresenter extends UserPresenterProvider<MyMessageActivity> {
    /**
     * 保存聊天用户信息
     */
    private void saveChatUser(XmppUser user) {
        // Updates when the database already holds a contact with a non-empty userName for this
        // name, otherwise inserts. blockingFirst blocks the calling thread until the lookup emits.
        if (user != null) {
            XmppUser customer = XmppDatabase.getInstance().getContact(user.userName).blockingFirst();
            if (customer != null && !TextUtils.isEmpty(customer.userName)) {
                XmppDatabase.getInstance().updateContact(user.userName, user);
            } else {
                XmppDatabase.getInstance().insertContact(user);
            }
        }
    }

    /**
     * Resolves one contact as a Single. concat reads the database first, and first() stops at the
     * first user that passes the filter, so the network is requested only when the database yields
     * none.
     */
    private Single<XmppUser> loadChatUser(String userToken, final String userName) {
        // data : 来源于数据库
        Flowable<XmppUser> dbFlowable = XmppDatabase.getInstance().getContact(userName).toFlowable(BackpressureStrategy.BUFFER);
        // data : 来源于网络
        Flowable<XmppUser> requestFlowable = requestChatUser(userToken, userName);

        // Marker object: id -1 means no usable contact. The filter drops it, and first() returns
        // it when neither source produced a valid user.
        final XmppUser emptyUser = new XmppUser();
        emptyUser.id = -1;

        return Flowable.concat(dbFlowable, requestFlowable)
                .filter(new Predicate<XmppUser>() {
                    @Override
                    public boolean test(XmppUser user) throws Exception {
                        return user!=null && user.id != -1;
                    }
                })
                .first(emptyUser);
    }

    /**
     * Fetches a contact from the server; a code other than 200 becomes an ApiException, so callers
     * see it as an error, not as a user.
     */
    private Flowable<XmppUser> requestChatUser(String userToken, final String userName) {
        return model.getFriendInfo(userToken, userName)
                .map(new Function<BaseHttpResult<XmppUser>, XmppUser>() {
                    @Override
                    public XmppUser apply(BaseHttpResult<XmppUser> xmppUserBaseHttpResult) throws Exception {
                        if (xmppUserBaseHttpResult.code != 200) {
                            throw new ApiException(xmppUserBaseHttpResult.code, xmppUserBaseHttpResult.codeInfo);
                        }
                        XmppUser user = xmppUserBaseHttpResult.data;
                        // Stamps the fetch time that MyMessageActivity compares against its 30
                        // minute window.
                        user.saveTime = System.currentTimeMillis();
                        // Only contacts with a nickname are stored locally; others are still
                        // returned to the caller.
                        if (!TextUtils.isEmpty(user.nickName)) {
                            saveChatUser(user);
                        }
                        return user;
                    }
                });
    }

    /**
     * Asks only for the first page; the activity shows just its first entry as the header preview.
     */
    public void loadSysMessages(String userToken) {
        // Pages start at 1, as in SysMessagePresenter.
        model.getSysMessages(userToken, null, 1)
                .compose(view.bindUntilEvent(RxActivity.ActivityLifeEvent.DESTROY))
                .compose(RxSchedulers.ioToMainFlowable())
                .subscribe(new BaseHttpSubscriber<BaseListEntity<SysMessageEntity>>(view) {
                    @Override
                    protected void onSuccess(BaseListEntity<SysMessageEntity> baseListEntity) {
                        view.showSysMessages(baseListEntity.list);
                    }
                });
    }

    private DisposableObserver<List<ChatMessageEntity>> chatDisposable;

    /**
     * Any earlier conversation query is disposed first, so repeated refreshes never deliver two
     * lists to the view.
     */
    public void loadChatMessages(final String userToken, final String userName) {
        if (chatDisposable != null) {
            chatDisposable.dispose();
        }
        chatDisposable = new DisposableObserver<List<ChatMessageEntity>>() {
            @Override
            public void onNext(List<ChatMessageEntity> chatMessageEntities) {
                // Hides loading on each emission, so the view stops its indicator as soon as a
                // list arrives.
                view.hideLoading();
                view.showChatMessages(chatMessageEntities);
            }

            @Override
            public void onComplete() {
                if (view != null) {
                    view.hideLoading();
                }
            }

            @Override
            public void onError(Throwable e) {
                if (view != null) {
                    view.hideLoading();
                }
                e.printStackTrace();
                view.showLoadFailed();
                if (!isDisposed()) {
                    dispose();
                }
            }

            @Override
            protected void onStart() {
                super.onStart();
                view.showLoading();
            }
        };

        // Reads the stored messages for this account, one entry per conversation as the row list,
        // then enriches them before they reach the view.
        XmppDatabase.getInstance().getMessages(new ChatMessageFactory(), userName)
                .map(new Function<List<ChatMessageEntity>, List<ChatMessageEntity>>() {
                    @Override
                    public List<ChatMessageEntity> apply(List<ChatMessageEntity> chatMessageEntities) throws Exception {
                        List<ChatMessageEntity> result = new ArrayList<>();
                        for (int i = 0; i < chatMessageEntities.size(); i++) {
                            ChatMessageEntity chatMessageEntity = chatMessageEntities.get(i);
                            // Entries missing the other party or a body type are dropped, since
                            // the row could neither open a chat nor be labelled.
                            if (TextUtils.isEmpty(chatMessageEntity.otherUser) || TextUtils.isEmpty(chatMessageEntity.bodyType)) {
                                continue;
                            }
                            XmppUser user;
                            try {
                                // A blocking lookup per conversation: a list of n rows makes up to
                                // n database reads and n network requests, one after another.
                                user = loadChatUser(userToken, chatMessageEntity.otherUser).blockingGet();
                            } catch (Exception e) {
                                e.printStackTrace();
                                // On failure a blank user still lets the row be shown and tapped.
                                user = new XmppUser();
                            }
                            // Whatever user was found, a missing userName is filled from the
                            // message, so a chat can still be opened with that party.
                            if (TextUtils.isEmpty(user.userName)) {
                                user.userName = chatMessageEntity.otherUser;
                            }
                            chatMessageEntity.chatUser = user;

                            // Image, audio and video messages show a bracketed label instead of
                            // their body; other body types keep their content.
                            switch (chatMessageEntity.bodyType) {
                                case "image":
                                    chatMessageEntity.content = "[图片]";
                                    break;
                                case "audio":
                                    chatMessageEntity.content = "[语音]";
                                    break;
                                case "video":
                                    chatMessageEntity.content = "[视频]";
                                    break;
                            }
                            result.add(chatMessageEntity);
                        }
                        return result;
                    }
                })
                .compose(RxSchedulers.<List<ChatMessageEntity>>ioToMainObservable())
                .compose(view.bindUntilEvent(RxActivity.ActivityLifeEvent.DESTROY))
                .subscribe(chatDisposable);
    }

    @Override
    public void detachView() {
        super.detachView();
        if (chatDisposable != null && !chatDisposable.isDisposed()) {
            chatDisposable.dispose();
        }
        XmppDatabase.getInstance().close();
    }

    /**
     * Always goes to the network, even if the database holds the contact. Success opens the chat
     * with the fresh user; failure calls openChat with null, which makes the activity use the
     * row's cached contact.
     */
    public void fetchChatUser(String userToken, String userName) {
        requestChatUser(userToken, userName)
                .compose(view.bindUntilEvent(RxActivity.ActivityLifeEvent.DESTROY))
                .compose(RxSchedulers.ioToMainFlowable())
                .subscribe(new io.reactivex.subscribers.DisposableSubscriber<XmppUser>() {
                    @Override
                    public void onNext(XmppUser xmppUser) {
                        view.openChat(xmppUser);
                    }

                    @Override
                    public void onComplete() {
                        dispose();
                    }

                    @Override
                    public void onError(Throwable t) {
                        t.printStackTrace();
                        view.openChat((XmppUser) null);
                        dispose();
                    }
                });
    }
}
