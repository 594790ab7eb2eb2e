/*
 * Holds an XMPP chat connection inside a foreground Android service. onCreate registers a
 * broadcast receiver, creates the notification channel and starts connecting. The connection
 * listener then logs in when a user is logged in, loads offline messages and registers chat
 * listeners. Incoming and offline messages are parsed and written to the message and chat tables
 * on Schedulers.single, and a successful chat insert may raise a notification. Login, logout,
 * notification toggling and network broadcasts drive reconnects or teardown, while
 * lastDisconnectTime bounds how long automatic reconnection keeps retrying.
 */
package com.obvirio.xmpp;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.obvirio.common.AppApplication;
import com.obvirio.common.net.RxSchedulers;
import com.obvirio.common.router.UserRouter;
import com.obvirio.common.util.DesUtils;
import com.obvirio.common.util.Logger;
import com.obvirio.common.util.SystemUtils;
import com.obvirio.common.util.UserPrefs;
import com.obvirio.xmpp.client.XmppConnectionManager;
import com.obvirio.xmpp.client.XmppMessageParser;
import com.obvirio.xmpp.db.XmppDatabase;
import com.obvirio.xmpp.entity.PresenceState;
import com.obvirio.xmpp.entity.XmppMessage;
import com.obvirio.xmpp.entity.XmppUser;
import com.obvirio.xmpp.exception.XmppException;
import com.obvirio.xmpp.mapper.DefaultMessageMapper;

import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.chat2.Chat;
import org.jivesoftware.smack.chat2.ChatManager;
import org.jivesoftware.smack.chat2.IncomingChatMessageListener;
import org.jivesoftware.smack.chat2.OutgoingChatMessageListener;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.StreamError;
import org.jxmpp.jid.EntityBareJid;

/**
 * xmpp服务
 */

public class XmppService extends Service {

    /**
     * Obtained in onCreate; every other method uses it without a null check, so nothing here may
     * run before onCreate.
     */
    private XmppConnectionManager xmppManager;

    /**
     * The ChatManager for the current connection, set in registerChatListeners; the two listener
     * fields below are the ones added to it, and each teardown path removes them from it.
     */
    private ChatManager chatManager;
    private IncomingChatMessageListener incomingListener;
    private OutgoingChatMessageListener outgoingListener;

    private XmppReceiver receiver;

    /**
     * Fetched lazily on the first message notification.
     */
    private NotificationManager notificationManager;

    /**
     * Set by the XMPP_NOTIFICATION broadcast; when false, chat messages are still stored but raise
     * no notification.
     */
    private boolean notifyEnabled = true;
    /**
     * Set only when a connection closes on an error that is not a stream error, and reset to zero
     * after a successful reconnection; reconnectionFailed measures its ten-minute retry window
     * from here.
     */
    private long lastDisconnectTime;

    public XmppService() {

    }

    /**
     * Returning null means the service can be started but not bound.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.info("XmppService","开启xmppService");
        XmppConnectionManager.init();
        receiver = new XmppReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.obvirio.palmteacher.CONNECTION");
        filter.addAction("com.obvirio.palmteacher.LOGOUT");
        filter.addAction("com.obvirio.palmteacher.XMPP_NOTIFICATION");
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // The receiver is registered before the first connect, so a login or connectivity
        // broadcast sent while connecting is already handled.
        registerReceiver(receiver, filter);
        // Notification channels exist only from API 26; the id "xmpp" is shared by the foreground
        // notification and the message notifications.
        if (Build.VERSION.SDK_INT >= 26) {
            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(
                    new NotificationChannel("xmpp", "聊天消息", NotificationManager.IMPORTANCE_DEFAULT));
        }
        xmppManager = XmppConnectionManager.getInstance();
        // The connect itself runs inside the Rx chain in checkConnection, so onCreate returns
        // without waiting for it.
        connectXmpp();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // API 26+ rejects a foreground notification without a channel (made in onCreate)
        startForeground(1, new NotificationCompat.Builder(this, "xmpp").build());
        // Each start command repeats startForeground with id 1 and starts TempService again.
        startService(new Intent(this, TempService.class));
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        // Disconnect runs on its own thread so onDestroy, which runs on the main thread, does not
        // wait on the connection.
        new Thread() {
            @Override
            public void run() {
                xmppManager.disconnect();
            }
        }.start();
        // Detaching the listeners stops the ChatManager of the old connection from calling back
        // into this destroyed service.
        if (chatManager != null) {
            if (incomingListener != null) {
                chatManager.removeListener(incomingListener);
                incomingListener = null;
            }
            if (outgoingListener != null) {
                chatManager.removeListener(outgoingListener);
                outgoingListener = null;
            }
        }
        xmppManager.resetListeners();
        // The database is closed last, after the listeners that feed it are detached.
        XmppDatabase.getInstance().close();
    }

    /**
     * The listener is attached before checkConnection starts the connect, so the connected and
     * authenticated callbacks of this new connection are not missed.
     */
    private void connectXmpp() {
        Logger.info("XmppService","创建一个新的xmpp连接");
        xmppManager.createConnection();
        xmppManager.setConnectionListener(createConnectionListener());
        checkConnection();
    }

    /**
     * Drives the session: connected leads to login, authenticated leads to offline loading and
     * chat listeners, and the error and reconnection callbacks manage the retry window.
     */
    private ConnectionListener createConnectionListener() {
        return new ConnectionListener() {
            @Override
            public void connected(XMPPConnection connection) {
                Logger.info("XmppService","xmpp connected");
                // Without a logged-in user the connection stays unauthenticated until a CONNECTION
                // broadcast calls loginXmpp.
                if (UserPrefs.isLogin()) {
                    loginXmpp();
                }
                // reconnectionFailed may have turned automatic reconnection off; a fresh connect
                // turns it back on.
                if (!xmppManager.getReconnectionManager().isAutomaticReconnectEnabled()) {
                    xmppManager.getReconnectionManager().enableAutomaticReconnection();
                }
            }

            @Override
            public void authenticated(XMPPConnection connection, boolean resumed) {
                Logger.info("XmppService", "ConnectionListener authenticated；是否resumed-->" + resumed);
                // Offline messages are loaded on every authentication, resumed or not; presence is
                // set to available only after they are processed.
                loadOfflineMessages();
                // A resumed stream keeps the listeners already on its ChatManager, so they are
                // registered only for a new session.
                if (!resumed) {
                    registerChatListeners();
                }
            }

            @Override
            public void connectionClosed() {
                Logger.info("XmppService","xmpp connectionClosed");
            }

            @Override
            public void connectionClosedOnError(Exception e) {
                e.printStackTrace();
                Logger.info("XmppService","ConnectionListener connectionClosedOnError");
                // A conflict stream error, with the app in the foreground, logs the user out and
                // asks about logging in again. A stream error of another condition, or a conflict
                // in the background, only logs. Only errors that are not stream errors record
                // lastDisconnectTime.
                if (e instanceof XMPPException.StreamErrorException) {
                    StreamError streamError = ((XMPPException.StreamErrorException)e).getStreamError();
                    if (StreamError.Condition.conflict == streamError.getCondition() && SystemUtils.isAppInForeground(XmppService.this)) {
                        // The dialog needs an Activity context; with no top activity nothing is
                        // shown and the saved login state is not cleared either.
                        final Activity activty = AppApplication.getInstance().getTopActivity();
                        if (activty != null) {
                            activty.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Login state is cleared and the listeners detached before the
                                    // dialog appears, so the user is logged out whichever button
                                    // is pressed.
                                    UserPrefs.clearAll();
                                    xmppManager.disconnect();
                                    if (chatManager != null) {
                                        if (incomingListener != null) {
                                            chatManager.removeListener(incomingListener);
                                            incomingListener = null;
                                        }
                                        if (outgoingListener != null) {
                                            chatManager.removeListener(outgoingListener);
                                            outgoingListener = null;
                                        }
                                    }
                                    //弹出确定框
                                    android.support.v7.app.AlertDialog messageDialog = new android.support.v7.app.AlertDialog.Builder(activty)
                                            .setTitle("提示")
                                            .setCancelable(false)
                                            .setMessage("您的账号已在其他地方登录，是否重新登录？")
                                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    // Confirm opens the login screen; cancel exits the
                                                    // whole app.
                                                    UserRouter.navigateToLogin(true);
                                                }
                                            })
                                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    AppApplication.getInstance().exitApp();
                                                }

                                            }).create();
                                    if (messageDialog != null && !messageDialog.isShowing()) {
                                        messageDialog.show();
                                    }
                                }
                            });
                        }
                    }
                } else {
                    lastDisconnectTime = System.currentTimeMillis();
                }
            }

            @Override
            public void reconnectingIn(int second) {
                Logger.info("XmppService","ConnectionListener reconnectingIn; second" +second);
            }

            @Override
            public void reconnectionFailed(Exception e) {
                e.printStackTrace();
                Logger.info("XmppService","ConnectionListener reconnectionFailed");
                //不再进入重连
                if (System.currentTimeMillis() - lastDisconnectTime > 10 * 60 * 1000) {
                    xmppManager.getReconnectionManager().disableAutomaticReconnection();
                }
            }

            @Override
            public void reconnectionSuccessful() {
                Logger.info("XmppService","xmpp reconnectionSuccessful");
                // After this reset, a failure with no newly recorded disconnect falls into the
                // zero case in reconnectionFailed.
                lastDisconnectTime = 0;
                // Each exception from the repeated login is only printed, so a failed login leaves
                // the connection up with no further attempt.
                if (xmppManager.isAuthenticated()) {
                    try {
                        xmppManager.getConnection().login();
                    } catch (XMPPException e) {
                        e.printStackTrace();
                    } catch (SmackException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
    }

    /**
     * Parsing and both database writes run on Schedulers.single, which handles one task at a time,
     * so online and offline messages are stored one after another and never concurrently.
     */
    private void handleIncomingMessage(final Message message) {
        Observable.just(message)
                .map(new Function<Message, XmppMessage>() {
                    @Override
                    public XmppMessage apply(Message message) throws Exception {
                        return XmppMessageParser.getInstance().parseMessage(XmppService.this, message);
                    }
                })
                .filter(new Predicate<XmppMessage>() {
                    @Override
                    public boolean test(XmppMessage message) throws Exception {
                        // The parser can return null; such messages are dropped before any write.
                        return message != null;
                    }
                })
                .map(new Function<XmppMessage, XmppMessage>() {
                    @Override
                    public XmppMessage apply(XmppMessage xmppMessage) throws Exception {
                        // The message table is written before the chat table, and only the chat
                        // insert can raise a notification.
                        saveMessage(xmppMessage);
                        insertChatMessage(xmppMessage);
                        return xmppMessage;
                    }
                })
                .subscribeOn(Schedulers.single())
                .subscribe(new DisposableObserver<XmppMessage>() {
                    // All work is done in the map steps, so each emitted item needs nothing more.
                    @Override
                    public void onNext(XmppMessage xmppMessage) {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.info("XmppService","插入聊天消息异常");
                        e.printStackTrace();
                        dispose();
                    }

                    @Override
                    public void onComplete() {
                        Logger.info("XmppService","插入聊天消息完成");
                        dispose();
                    }
                });
    }

    /**
     * Keeps the latest row per user and otherUser pair current. If such a row exists with a
     * nonzero id and the message has a user, that row is updated in place with result set to the
     * stored result plus one (2 becomes 3). Otherwise a new row is inserted, with the message's
     * own result.
     */
    private void saveMessage(XmppMessage xmppMessage) {
        XmppMessage existChat = XmppDatabase.getInstance().getLatestMessage(new DefaultMessageMapper(), xmppMessage.user, xmppMessage.otherUser)
                .blockingFirst();
        if (existChat != null && existChat.id != 0 &&
                !TextUtils.isEmpty(xmppMessage.user)) {
            Logger.info("XmppService","更新消息表");
            xmppMessage.result = existChat.result + 1;
            XmppDatabase.getInstance().updateMessage(existChat.id, xmppMessage);
        } else {
            Logger.info("XmppService","插入消息表");
            XmppDatabase.getInstance().insertMessage(xmppMessage);
        }
    }

    /**
     * Connects through ioToMainObservable and logs the boolean result; a thrown exception goes to
     * onError and is only logged.
     */
    private void checkConnection() {
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                try {
                    emitter.onNext(xmppManager.connect());
                } catch (Exception e) {
                    e.printStackTrace();
                    emitter.onError(e);
                } finally {
                    // onComplete in finally also runs after onError; RxJava ignores it once the
                    // stream has ended.
                    emitter.onComplete();
                }
            }
        })
        .compose(RxSchedulers.ioToMainObservable())
        .subscribe(new DisposableObserver<Boolean>() {
            @Override
            public void onNext(Boolean result) {
                Logger.info("XmppService","xmpp连接结果" + result);
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                Logger.info("XmppService","xmpp连接异常");
                dispose();
            }

            @Override
            public void onComplete() {
                dispose();
            }
        });
    }

    /**
     * A notification needs both a successful chat insert and notifications enabled; a failed
     * insert is only logged.
     */
    private void insertChatMessage(XmppMessage xmppMessage) {
        if (XmppDatabase.getInstance().insertChat(xmppMessage)) {
            Logger.info("XmppService","插入聊天消息成功--->>" +xmppMessage.content);
            Logger.info("XmppService","是否发送通知" +notifyEnabled);
            if (notifyEnabled) {
                showNotification(xmppMessage);
            }
        } else {
            Logger.info("XmppService","插入聊天消息失败：" +xmppMessage.toString());
        }
    }

    /**
     * Reads the saved account, decrypts the saved hex password and logs in on an IO thread, then
     * broadcasts the boolean result.
     */
    private void loginXmpp() {
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                String name = UserPrefs.getAccount();
                String password = DesUtils.decryptFromHex(UserPrefs.getPassword());
                if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(password)) {
                    emitter.onNext(xmppManager.login(name, password));
                } else {
                    // Missing credentials end the stream with an error, so no result broadcast is
                    // sent in that case.
                    emitter.onError(new XmppException("Failed to get name and password"));
                }
                emitter.onComplete();
            }
        })
        // The login blocks on the network, and the login broadcast calls this on the main thread.
        .subscribeOn(Schedulers.io())
        .subscribe(new DisposableObserver<Boolean>() {
            @Override
            public void onNext(Boolean result) {
                // The broadcast is limited to the package from getPackageName2 and carries the
                // result under "_login_result"; it is sent from the IO thread, since no observeOn
                // is applied.
                Intent intent = new Intent("com.obvirio.voicy.xmpp.LOGIN_RESULT").setPackage(SystemUtils.getPackageName2());
                intent.putExtra("_login_result", result);
                sendBroadcast(intent);
                Logger.info("XmppService","xmpp登录结果" + result);
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                Logger.info("XmppService","xmpp登录异常");
                dispose();
            }

            @Override
            public void onComplete() {
                dispose();
            }
        });
    }

    /**
     * Earlier listeners are removed before the ChatManager for the current connection is fetched,
     * so a new session on the same manager does not end up with two pairs of listeners.
     */
    private void registerChatListeners() {
        if (chatManager != null) {
            if (incomingListener != null) {
                chatManager.removeListener(incomingListener);
            }
            if (outgoingListener != null) {
                chatManager.removeListener(outgoingListener);
            }
        }
        chatManager = ChatManager.getInstanceFor(xmppManager.getConnection());
        incomingListener = new IncomingChatMessageListener() {
            @Override
            public void newIncomingMessage(EntityBareJid from, Message message, Chat chat) {
                Logger.info("XmppService","收到在线聊天消息");
                // The callback only hands off; parsing and storage happen on the single scheduler.
                handleIncomingMessage(message);
            }
        };
        outgoingListener = new OutgoingChatMessageListener() {
            @Override
            public void newOutgoingMessage(EntityBareJid to, Message message, Chat chat) {
                Logger.info("XmppService","发给用户->"+ to.getLocalpart().toString() +": " + message.getBody());
            }
        };
        chatManager.addIncomingListener(incomingListener);
        chatManager.addOutgoingListener(outgoingListener);
        // xmppManager keeps the same ChatManager this service listens on.
        xmppManager.setChatManager(chatManager);
    }

    /**
     * Fetches offline messages through drainMessages on the thread that delivered the
     * authenticated callback, treats a null result as an empty list, and processes them on the
     * single scheduler.
     */
    private void loadOfflineMessages() {
        List<Message> offlineMessages = xmppManager.drainMessages(new org.jivesoftware.smackx.offline.OfflineMessageManager(xmppManager.getConnection()));
        Observable.fromIterable(offlineMessages != null ?
                offlineMessages : new ArrayList<Message>())
                .filter(new Predicate<Message>() {
                    @Override
                    public boolean test(Message message) throws Exception {
                        // Messages without a body are dropped before parsing, and parsed ones with
                        // empty content are dropped after.
                        return message != null && !TextUtils.isEmpty(message.getBody());
                    }
                })
                .map(new Function<Message, XmppMessage>() {
                    @Override
                    public XmppMessage apply(Message message) throws Exception {
                        return XmppMessageParser.getInstance().parseMessage(XmppService.this, message);
                    }
                })
                .filter(new Predicate<XmppMessage>() {
                    @Override
                    public boolean test(XmppMessage xmppMessage) throws Exception {
                        return xmppMessage != null && !TextUtils.isEmpty(xmppMessage.content);
                    }
                })
                .map(new Function<XmppMessage, XmppMessage>() {
                    @Override
                    public XmppMessage apply(XmppMessage xmppMessage) throws Exception {
                        Logger.info("XmppService","离线消息" + xmppMessage.content);
                        // Every offline message updates the message table, but only CHAT-type ones
                        // go into the chat table and can notify; online messages in
                        // handleIncomingMessage reach the chat table whatever their type.
                        saveMessage(xmppMessage);
                        if (xmppMessage.type == XmppMessage.Type.CHAT) {
                            Logger.info("XmppService","插入离线消息chat表");
                            insertChatMessage(xmppMessage);
                        }
                        return xmppMessage;
                    }
                })
                .subscribeOn(Schedulers.single())
                .subscribe(new DisposableObserver<XmppMessage>() {
                    @Override
                    public void onNext(XmppMessage s) {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        dispose();
                        Logger.info("XmppService","获取离线消息失败");
                        // Presence becomes available on both error and completion, each time on a
                        // new thread, so one failed offline message still leaves the user online;
                        // an exception from setPresence is only printed.
                        new Thread() {
                            @Override
                            public void run() {
                                try {
                                    xmppManager.setPresence(PresenceState.AVAILABLE);
                                } catch (SmackException.NotConnectedException e) {
                                    e.printStackTrace();
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }.start();
                    }

                    @Override
                    public void onComplete() {
                        dispose();
                        new Thread() {
                            @Override
                            public void run() {
                                try {
                                    xmppManager.setPresence(PresenceState.AVAILABLE);
                                } catch (SmackException.NotConnectedException e) {
                                    e.printStackTrace();
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }.start();
                    }
                });
    }

    /**
     * Builds a notification that opens the activity handling the package's ".MESSAGE" action with
     * "_page_index" 1. The sender shown is the contact's nickname, else the real name, else the
     * raw sender.
     */
    public void showNotification(final XmppMessage message) {
        if (message != null) {
            if (notificationManager == null) {
                notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
            }
            String action = getPackageName() + ".MESSAGE";
            Intent intent = new Intent(action).setPackage(getPackageName());
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("_page_index", 1);
            // Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one
            // PendingIntent whose extras are replaced each time.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                    intent, PendingIntent.FLAG_UPDATE_CURRENT);

            String sender = message.sender;
            // Blocks on the contact lookup on the caller's thread; from insertChatMessage that is
            // the single scheduler.
            XmppUser contact = XmppDatabase.getInstance().getContact(message.sender).blockingFirst();
            if (contact != null) {
                if (!TextUtils.isEmpty(contact.nickName)) {
                    sender = contact.nickName;
                } else if (!TextUtils.isEmpty(contact.realName)) {
                    sender = contact.realName;
                }
            }
            String content = message.content;
            // Body types other than image, video and audio show the text content unchanged.
            switch (message.bodyType) {
                case "image":
                    content = "[图片]";
                    break;
                case "video":
                    content = "[视频]";
                    break;
                case "audio":
                    content = "[语音]";
                    break;
            }

            Notification notification = new NotificationCompat.Builder(this, "xmpp")
                    .setAutoCancel(true)
                    .setTicker("有新消息")
                    .setSmallIcon(com.obvirio.xmpp.R.drawable.logo)
                    .setContentTitle("来自 " + sender + " 的消息")
                    .setContentText(content)
                    .setDefaults(Notification.DEFAULT_SOUND)
                    .setWhen(System.currentTimeMillis())
                    .setContentIntent(pendingIntent)
                    .build();
            // The fixed id 1000 means each new message replaces the previous message notification
            // instead of adding another, separate from the foreground notification with id 1.
            notificationManager.notify(1000, notification);
        }
    }

    public class XmppReceiver extends BroadcastReceiver {

        /**
         * CONNECTIVITY_ACTION is sticky, so registering delivers the current state at once; that
         * first event is skipped because onCreate already connects.
         */
        boolean firstConnectivityEvent = true;

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (!TextUtils.isEmpty(action)) {
                switch (action) {
                    case "com.obvirio.palmteacher.CONNECTION": {
                        Logger.info("XmppService","收到登录的广播通知");
                        // Connected but not authenticated leads to login; not connected leads to a
                        // new connect whose connected callback logs in; already authenticated does
                        // nothing.
                        if (xmppManager.isConnected()) {
                            if (!xmppManager.isAuthenticated()) {
                                loginXmpp();
                            }
                        } else {
                            checkConnection();
                        }
                        break;
                    }
                    case "com.obvirio.palmteacher.LOGOUT": {
                        Logger.info("XmppService","收到注销的广播通知");
                        // Logout disconnects and detaches the chat listeners but keeps the service
                        // and its receiver running.
                        xmppManager.disconnect();
                        if (chatManager != null) {
                            if (incomingListener != null) {
                                chatManager.removeListener(incomingListener);
                                incomingListener = null;
                            }
                            if (outgoingListener != null) {
                                chatManager.removeListener(outgoingListener);
                                outgoingListener = null;
                            }
                        }
                        break;
                    }
                    case "com.obvirio.palmteacher.XMPP_NOTIFICATION": {
                        // A missing extra counts as true, so notifications stay enabled unless the
                        // sender passes false.
                        notifyEnabled = intent.getBooleanExtra("_is_xmpp_noti", true);
                        Logger.info("XmppService","收到变更通知的广播：" + notifyEnabled);
                        break;
                    }
                    case ConnectivityManager.CONNECTIVITY_ACTION: {
                        if(firstConnectivityEvent) {
                            firstConnectivityEvent = false;
                            break;
                        }
                        ConnectivityManager connectivityManager
                                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                        Logger.debug("XmppService","CONNECTIVITY_ACTION");
                        NetworkInfo info = connectivityManager != null ?
                                connectivityManager.getActiveNetworkInfo() : null;
                        // A reconnect starts only when the active network is connected, a user is
                        // logged in and the connection is down; no active network is only logged.
                        if (info != null) {
                            if (info.isConnected()) {
                                if (UserPrefs.isLogin() &&
                                        !xmppManager.isConnected()) {
                                    Logger.info("XmppService","网络恢复，重新连接");
                                    checkConnection();
                                }
                            } else {
                                Logger.info("XmppService","当前没有网络连接，请确保你已经打开网络 ");
                            }
                        } else {
                            Logger.info("XmppService","网络打开，但是无法连接");
                        }
                        break;
                    }
                }
            }
        }
    }
}
