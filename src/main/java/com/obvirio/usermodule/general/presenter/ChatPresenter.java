/*
 * Drives a one-to-one XMPP chat screen and casts the presenter's view to ChatActivity throughout.
 * initChat must run first. It builds the signed-in user from UserPrefs, keeps the other party and
 * opens a Smack Chat, and the other public methods read those three fields. An outgoing message
 * goes through buildChatEntity, then toSmackMessage, then Chat.send, then a row in XmppDatabase;
 * this is wrapped in a Flowable passed through RxSchedulers and reported back to the activity.
 * History comes from UserRemoteApi, while live updates and the latest-message record go through
 * XmppDatabase, and every stream is bound to the activity's DESTROY event.
 */
package com.obvirio.usermodule.general.presenter;

import android.text.TextUtils;

import com.obvirio.common.AppApplication;
import com.obvirio.common.base.BaseObserver;
import com.obvirio.common.base.presenter.BasePresenterImpl;
import com.obvirio.common.base.view.RxActivity;
import com.obvirio.common.net.RxSchedulers;
import com.obvirio.common.util.FileUtils;
import com.obvirio.common.util.Logger;
import com.obvirio.common.util.UserPrefs;
import com.obvirio.usermodule.api.ChatMessage;
import com.obvirio.usermodule.api.UserRemoteApi;
import com.obvirio.usermodule.entity.ChatEntity;
import com.obvirio.usermodule.general.ChatActivity;
import com.obvirio.xmpp.MessageTypeElement;
import com.obvirio.xmpp.client.XmppConnectionManager;
import com.obvirio.xmpp.db.XmppDatabase;
import com.obvirio.xmpp.entity.XmppMessage;
import com.obvirio.xmpp.entity.XmppUser;
import com.obvirio.xmpp.mapper.DefaultMessageMapper;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.Observable;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Function;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.subscribers.DisposableSubscriber;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.chat2.Chat;
import org.jivesoftware.smack.chat2.ChatManager;
import org.jivesoftware.smack.packet.Message;
import org.jxmpp.jid.EntityBareJid;
import org.jxmpp.jid.FullJid;
import org.reactivestreams.Publisher;

/**
 * 聊天消息Presenter
 */

public class ChatPresenter extends BasePresenterImpl {

    /**
     * Smack chat with the other user. It stays null until initChat can build a bare JID, and while
     * it is null sendMessageObservable reports "Chat is null" as an error.
     */
    private Chat chat;
    /**
     * The signed-in user from createCurrentUser and the partner passed to initChat.
     * buildChatEntity and both history loaders throw IllegalStateException while either is null,
     * and the other methods read their userName directly.
     */
    private XmppUser currentUser;
    private XmppUser otherUser;

    /**
     * Turns a stored message into a Smack chat stanza. The bodyType is copied into a
     * MessageTypeElement extension so the receiving side can tell how to read the body. A "text"
     * body is sent as it is; any other type sends FileUtils.encodeFile of the content, which for
     * images is the local path produced by copyImage. bodyType must be non-null because equals is
     * called on it.
     */
    private Message toSmackMessage(XmppMessage message) {
        Message smackMsg = new Message();
        smackMsg.setType(Message.Type.chat);

        MessageTypeElement typeExtension = new MessageTypeElement();
        typeExtension.setMessageType(message.bodyType);
        if (message.bodyType.equals("text")) {
            smackMsg.setBody(message.content);
        } else {
            smackMsg.setBody(FileUtils.encodeFile(message.content));
        }

        smackMsg.addExtension(typeExtension);

        return smackMsg;
    }

    /**
     * Builds an outgoing record. The current user is both owner (user) and sender, the other user
     * is receiver, the flow is SEND and the time is the current clock in milliseconds. duration is
     * stored as given, and sendImages passes 0.
     */
    private ChatEntity buildChatEntity(String bodyType, String body, int duration) {

        if (currentUser == null || otherUser == null) {
            throw new IllegalStateException("Should call createChat at first for initial");
        }

        ChatEntity entity = new ChatEntity();

        entity.bodyType = bodyType;
        entity.user = currentUser.userName;
        entity.otherUser = otherUser.userName;
        entity.sender = entity.user;
        entity.receiver = entity.otherUser;
        entity.content = body;
        entity.flowType = XmppMessage.FlowType.SEND;
        entity.toUser = otherUser;
        entity.fromUser = currentUser;
        entity.time = System.currentTimeMillis();
        entity.duration = duration;
        entity.type = XmppMessage.Type.CHAT;

        return entity;
    }

    /**
     * Compresses the picked image with FileUtils.compressImage and copies the result into a
     * chatImg folder under the app's internal files directory. It emits the new path once, or an
     * error when the folder or the copy fails, and never calls onComplete. It reads both users, so
     * initChat must have run.
     */
    private Flowable<String> copyImage(String originalFilePath) {
        return Flowable.create(new FlowableOnSubscribe<String>() {
            @Override
            public void subscribe(FlowableEmitter<String> e) throws Exception {
                String copiedPath = FileUtils.compressImage(originalFilePath, 300);
                // The file name joins the other user's name, the current user's name and the
                // current milliseconds, with no extension. For example, "bob", "amy" and 12345
                // give "bobamy12345".
                String fileName = otherUser.userName + currentUser.userName + System.currentTimeMillis();
                String appLongTermRoot = AppApplication.getAppContext().getFilesDir().getAbsolutePath();
                String targetDirPath = appLongTermRoot + File.separator + "/chatImg" + File.separator;

                if (FileUtils.ensureDir(targetDirPath) && FileUtils.copyFile(copiedPath,
                        targetDirPath + fileName)) {
                    e.onNext(targetDirPath + fileName);
                } else {
                    e.onError(new Throwable("Failed to copy Image"));
                }
            }
        }, BackpressureStrategy.BUFFER);
    }

    /**
     * Wraps one send as a Flowable. The entity is built inside subscribe, so an
     * IllegalStateException from buildChatEntity reaches the subscriber's onError through
     * Flowable.create instead of the caller. The stanza is sent before the row is stored, so
     * nothing is stored when Chat.send throws. The result's success flag reflects only the
     * database insert. Like copyImage, it emits one item and never completes.
     */
    private Flowable<SendResult> sendMessageObservable(String bodyType, String content, int duration) {
        return Flowable.create(new FlowableOnSubscribe<SendResult>() {
            @Override
            public void subscribe(FlowableEmitter<SendResult> e) throws Exception {
                ChatEntity entity = buildChatEntity(bodyType, content, duration);
                Message smackMsg = toSmackMessage(entity);

                if (chat == null) {
                    e.onError(new IllegalStateException("Chat is null"));
                } else {
                    try {
                        chat.send(smackMsg);

                        boolean success = XmppDatabase.getInstance().insertChat(entity);
                        SendResult result = new SendResult();
                        result.entity = entity;
                        result.success = success;
                        e.onNext(result);
                    } catch (SmackException.NotConnectedException e1) {
                        e.onError(e1);
                    } catch (InterruptedException e1) {
                        e.onError(e1);
                    }
                }
            }
        }, BackpressureStrategy.BUFFER);
    }

    /**
     * One send outcome: entity is the record that was sent, and success is whether XmppDatabase
     * stored it.
     */
    private class SendResult {
        boolean success;
        ChatEntity entity;
    }

    /**
     * Builds the signed-in user from UserPrefs. The JID comes from
     * XmppConnectionManager.createFullJid; when that returns null, a JID string is assembled from
     * the account name with a fixed domain and the Android resource.
     */
    private XmppUser createCurrentUser() {
        XmppUser user = new XmppUser();
        user.userName = UserPrefs.getAccount();
        user.avatar = UserPrefs.getUserPhoto();
        user.realName = UserPrefs.getRealname();
        user.nickName = UserPrefs.getNickname();
        user.id = UserPrefs.getUserId();

        FullJid fullJid = XmppConnectionManager.getInstance().createFullJid(user.userName);
        user.jid = fullJid == null ? user.userName + "@im.example/Android" : fullJid.toString();
        user.tel = UserPrefs.getTelephone();

        return user;
    }

    /**
     * Fetches the first limit messages of this conversation from the server at offset 0 and hands
     * them to onHistoryLoaded. Once the stream completes, it asks the activity to reloadMessages.
     */
    public void loadHistory(int limit) {
        if (currentUser == null || otherUser == null) {
            throw new IllegalStateException("Should call createChat at first for initial");
        }

        ((UserRemoteApi) model).loadChatHistory(currentUser.userName, otherUser.userName, 0, limit)
                .map(new Function<List<ChatEntity>, List<ChatEntity>>() {
                    @Override
                    public List<ChatEntity> apply(@NonNull List<ChatEntity> chatEntities) throws Exception {
                        List<ChatEntity> validHistory = new ArrayList<>();

                        // Entries without an owner or without content are dropped. The rest get
                        // fromUser and toUser from flowType, where RECEIVE means the other user
                        // sent it. For example, three entries whose middle one has empty content
                        // leave two entries.
                        for (int i = 0; i < chatEntities.size(); i++) {
                            ChatEntity entity = chatEntities.get(i);

                            if (!TextUtils.isEmpty(entity.user)
                                    && !TextUtils.isEmpty(entity.content)) {

                                if (entity.flowType == XmppMessage.FlowType.RECEIVE) {
                                    entity.fromUser = otherUser;
                                    entity.toUser = currentUser;
                                } else {
                                    entity.fromUser = currentUser;
                                    entity.toUser = otherUser;
                                }

                                validHistory.add(entity);
                            }
                        }

                        // Reverses the order the API returned, so [c, b, a] reaches the activity
                        // as [a, b, c].
                        Collections.reverse(validHistory);

                        return validHistory;
                    }
                })
                .compose(((ChatActivity) view).bindUntilEvent(RxActivity.ActivityLifeEvent.DESTROY))
                .compose(RxSchedulers.<List<ChatEntity>>ioToMainObservable())
                .subscribe(new BaseObserver<List<ChatEntity>>(view) {

                    @Override
                    protected void onSuccess(List<ChatEntity> body) {
                        ((ChatActivity) view).onHistoryLoaded(body);
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        // The observer disposes itself on either terminal event. reloadMessages
                        // runs only after a completed load, not after an error.
                        dispose();

                        ((ChatActivity) view).reloadMessages();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        dispose();
                    }
                });
    }

    /**
     * Runs the same pipeline as loadHistory from the given offset. Results go to
     * onMoreHistoryLoaded, and no reload follows.
     */
    public void loadHistoryRange(int offset, int limit) {
        if (currentUser == null || otherUser == null) {
            throw new IllegalStateException("Should call createChat at first for initial");
        }

        ((UserRemoteApi) model).loadChatHistory(currentUser.userName, otherUser.userName, offset, limit)
                .map(new Function<List<ChatEntity>, List<ChatEntity>>() {
                    @Override
                    public List<ChatEntity> apply(@NonNull List<ChatEntity> chatEntities) throws Exception {
                        List<ChatEntity> validHistory = new ArrayList<>();

                        // The filter, the from/to assignment and the reversal repeat loadHistory,
                        // so the two must be changed together.
                        for (int i = 0; i < chatEntities.size(); i++) {
                            ChatEntity entity = chatEntities.get(i);

                            if (!TextUtils.isEmpty(entity.user)
                                    && !TextUtils.isEmpty(entity.content)) {

                                if (entity.flowType == XmppMessage.FlowType.RECEIVE) {
                                    entity.fromUser = otherUser;
                                    entity.toUser = currentUser;
                                } else {
                                    entity.fromUser = currentUser;
                                    entity.toUser = otherUser;
                                }

                                validHistory.add(entity);
                            }
                        }

                        Collections.reverse(validHistory);

                        return validHistory;
                    }
                })
                .compose(((ChatActivity) view).bindUntilEvent(RxActivity.ActivityLifeEvent.DESTROY))
                .compose(RxSchedulers.<List<ChatEntity>>ioToMainObservable())
                .subscribe(new BaseObserver<List<ChatEntity>>(view) {

                    @Override
                    protected void onSuccess(List<ChatEntity> body) {
                        ((ChatActivity) view).onMoreHistoryLoaded(body);
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        dispose();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        dispose();
                    }
                });
    }

    /**
     * Stores an incoming chat as this conversation's latest message on a new plain thread, because
     * blockingFirst waits on the database stream. No result or error reaches the view.
     */
    public void queryAndStoreMessage(final ChatEntity newComingChat) {
        new Thread() {
            @Override
            public void run() {
                XmppMessage xmppMessage = XmppDatabase.getInstance()
                        .getLatestMessage(new DefaultMessageMapper(), currentUser.userName, otherUser.userName)
                        .blockingFirst();

                // Marks the record as a CHAT type and sets result to 0 before storing it.
                newComingChat.result = 0;
                newComingChat.type = XmppMessage.Type.CHAT;

                // With no usable latest message (none, id 0 or empty content), a new row is
                // inserted. Otherwise that row is overwritten by its id, so repeated calls keep
                // updating one record.
                if (xmppMessage == null || xmppMessage.id == 0 || TextUtils.isEmpty(xmppMessage.content)) {
                    XmppDatabase.getInstance().insertMessage(newComingChat);

                } else {
                    XmppDatabase.getInstance().updateMessage(xmppMessage.id, newComingChat);
                }
            }
        }.start();
    }

    /**
     * Must be called before the other public methods. It rebuilds the current user, stores the
     * partner and opens a Smack Chat. The ChatManager comes from XmppConnectionManager, or from
     * Smack's getInstanceFor on the current connection when the manager has none.
     */
    public void initChat(XmppUser otherUser) {
        this.currentUser = createCurrentUser();
        this.otherUser = otherUser;

        ChatManager chatManager = XmppConnectionManager.getInstance().getChatManager();
        if (chatManager == null) {
            chatManager = ChatManager.getInstanceFor(XmppConnectionManager.getInstance().getConnection());
        }

        XmppConnectionManager conn = XmppConnectionManager.getInstance();
        EntityBareJid otherJid = conn.createBareJid(otherUser.userName);
        // If no bare JID can be made from the user name, only a debug line is logged and chat
        // keeps its previous value. On a first call that value is null, so later sends fail with
        // "Chat is null".
        if (otherJid != null) {
            chat = chatManager.chatWith(otherJid);
        } else {
            Logger.debug("ChatPresenter", "create EntityBareJid failed");
        }
    }

    /**
     * Copies one picked image through copyImage, then passes the new path to the activity's
     * sendImage. Errors are only printed.
     */
    public void prepareImage(String originalFilePath) {
        copyImage(originalFilePath)
                .compose(((ChatActivity) view).<String>bindUntilEvent(RxActivity.ActivityLifeEvent.DESTROY))
                .compose(RxSchedulers.<String>ioToMainFlowable())
                .subscribe(new DisposableSubscriber<String>() {

                    public void onImagePrepared(String filePath) {
                        ((ChatActivity) view).sendImage(filePath);
                    }

                    @Override
                    public void onComplete() {
                        dispose();
                    }

                    @Override
                    public void onError(Throwable t) {
                        t.printStackTrace();

                        dispose();
                    }

                    @Override
                    public void onNext(String s) {
                        onImagePrepared(s);
                    }
                });
    }

    /**
     * Sends one message and reports the outcome to the activity. A stored entity goes to
     * onSendSuccess. A failed insert gives onSendFailed with empty text, NotConnectedException
     * gives onSendFailed with an exit-and-retry hint, and any other error gives empty text.
     */
    public void sendMessage(String bodyType, String content, int duration) {
        sendMessageObservable(bodyType, content, duration)
                .compose(((ChatActivity) view).<SendResult>bindUntilEvent(RxActivity.ActivityLifeEvent.DESTROY))
                .compose(RxSchedulers.<SendResult>ioToMainFlowable())
                .subscribe(new DisposableSubscriber<SendResult>() {

                    public void onSendResult(SendResult result) {
                        if (result.success) {
                            ((ChatActivity) view).onSendSuccess(result.entity);
                        } else {
                            ((ChatActivity) view).onSendFailed("");
                        }
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(Throwable t) {
                        t.printStackTrace();

                        String msg = "";

                        if (t instanceof SmackException.NotConnectedException) {
                            msg = "连接异常中断，请退出重试";
                        }

                        ((ChatActivity) view).onSendFailed(msg);
                    }

                    @Override
                    public void onNext(SendResult status) {
                        onSendResult(status);
                    }
                });
    }

    /**
     * Copies and sends a batch of images as one "image" message per path with duration 0,
     * reporting each one as sendMessage does. Any copy or send error ends the whole stream, so the
     * remaining paths are dropped. The NotConnectedException hint here suggests restarting the
     * app.
     */
    public void sendImages(List<String> imagePaths) {
        Flowable.fromIterable(imagePaths)
                .flatMap(new Function<String, Publisher<String>>() {
                    @Override
                    public Publisher<String> apply(@NonNull String s) throws Exception {
                        return copyImage(s);
                    }
                })
                .flatMap(new Function<String, Publisher<SendResult>>() {
                    @Override
                    public Publisher<SendResult> apply(@NonNull String s) throws Exception {
                        return sendMessageObservable("image", s, 0);
                    }
                })
                .compose(((ChatActivity) view).<SendResult>bindUntilEvent(RxActivity.ActivityLifeEvent.DESTROY))
                .compose(RxSchedulers.<SendResult>ioToMainFlowable())
                .subscribe(new DisposableSubscriber<SendResult>() {

                    public void onSendResult(SendResult result) {
                        if (result.success) {
                            ((ChatActivity) view).onSendSuccess(result.entity);
                        } else {
                            ((ChatActivity) view).onSendFailed("");
                        }
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(Throwable t) {
                        t.printStackTrace();

                        String msg = "";

                        if (t instanceof SmackException.NotConnectedException) {
                            msg = "连接异常中断，请尝试重启App";
                        }

                        ((ChatActivity) view).onSendFailed(msg);
                    }

                    @Override
                    public void onNext(SendResult status) {
                        onSendResult(status);
                    }
                });
    }

    /**
     * Subscribes to XmppDatabase's latest-chat stream for this pair and fills fromUser and toUser
     * from flowType as the history loaders do. Each record with both user names set goes to
     * onNewMessage. Errors are only printed, and the subscription lasts until the activity is
     * destroyed.
     */
    public void observeIncomingMessages() {
        Observable<ChatEntity> chatObservable = XmppDatabase.getInstance()
                .getLatestChat(new ChatMessage(), currentUser.userName, otherUser.userName);

        chatObservable
                .map(new Function<ChatEntity, ChatEntity>() {
                    @Override
                    public ChatEntity apply(@NonNull ChatEntity chatEntity) throws Exception {
                        if (chatEntity.flowType == XmppMessage.FlowType.RECEIVE) {
                            chatEntity.fromUser = otherUser;
                            chatEntity.toUser = currentUser;
                        } else {
                            chatEntity.fromUser = currentUser;
                            chatEntity.toUser = otherUser;
                        }

                        return chatEntity;
                    }
                })
                .compose(((ChatActivity) view).<ChatEntity>bindUntilEvent(RxActivity.ActivityLifeEvent.DESTROY))
                .compose(RxSchedulers.<ChatEntity>ioToMainObservable())
                .subscribe(new DisposableObserver<ChatEntity>() {
                    public void onMessageReceived(ChatEntity latest) {
                        // 跳过缺少用户信息的消息
                        if (TextUtils.isEmpty(latest.user) || TextUtils.isEmpty(latest.otherUser)) {
                            return;
                        }

                        ((ChatActivity) view).onNewMessage(latest);
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(Throwable t) {
                        t.printStackTrace();
                    }

                    @Override
                    public void onNext(ChatEntity chat) {
                        onMessageReceived(chat);
                    }
                });
    }

    /**
     * The model is the UserRemoteApi singleton, which is why the history loaders can cast model to
     * UserRemoteApi.
     */
    @Override
    public UserRemoteApi createModel() {
        return UserRemoteApi.getInstance();
    }
}
