/*
 * These tests run the app's XmppService against an XMPP server reached at the host in the
 * xmpp.host property, with port 5222 and the domain chat.example. The peer is a separate Smack
 * connection that sends, receives or steals the session. Each test takes a file lock first, logs
 * in through UserPrefs, and starts the service, which counts as ready once XmppConnectionManager
 * hands out a chat manager. Results are read from both the screens and XmppDatabase: chatRows
 * holds the pair's messages and conversations the message-list rows. After each test, stop
 * disconnects the peer, destroys the service and releases the lock in that order.
 */
package com.obvirio.xmpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.obvirio.common.AppApplication;
import com.obvirio.common.util.DesUtils;
import com.obvirio.common.util.UserPrefs;
import com.obvirio.common.widget.ImagePagerDialog;
import com.obvirio.testing.AppDriver;
import com.obvirio.usermodule.R;
import com.obvirio.usermodule.account.LoginActivity;
import com.obvirio.usermodule.api.ChatMessage;
import com.obvirio.usermodule.entity.ChatEntity;
import com.obvirio.usermodule.general.ChatActivity;
import com.obvirio.usermodule.msg.MyMessageActivity;
import com.obvirio.xmpp.client.XmppConnectionManager;
import com.obvirio.xmpp.db.XmppDatabase;
import com.obvirio.xmpp.entity.XmppMessage;
import com.obvirio.xmpp.entity.XmppUser;
import com.obvirio.xmpp.mapper.DefaultMessageMapper;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.jivesoftware.smack.chat2.Chat;
import org.jivesoftware.smack.chat2.ChatManager;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.jxmpp.jid.impl.JidCreate;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The chat jobs against the prosody of this machine (tools/prosody-setup.sh): the app is logged
 * in as 13800000001 through XmppService; the peer 13800000002 is a second Smack connection.
 * Without a reachable prosody they fail.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppApplication.class)
public class ChatJobsTest {
    private static final String ME = "13800000001", PEER = "13800000002";
    /**
     * startService sets this and stopService destroys it; stop calls stopService after every test.
     */
    private ServiceController<XmppService> service;
    /**
     * The peer's connection; stop disconnects it if a test opened one.
     */
    private XMPPTCPConnection other;

    /** Test runs of this machine share prosody and its users: one at a time, or they log each other out. */
    private FileLock serverLock;

    /**
     * lock() blocks until no other process holds this lock file, so a second test run waits here
     * instead of logging in the same users.
     */
    @Before
    public void takeTheServer() throws Exception {
        serverLock = FileChannel.open(Paths.get(System.getProperty("java.io.tmpdir"), "chat-jobs-test.lock"),
                StandardOpenOption.CREATE, StandardOpenOption.WRITE).lock();
        AppDriver.server();
        AppDriver.resetRouter();
    }

    /**
     * The prefs are set as a finished login leaves them, with the password encrypted by DesUtils,
     * before the service starts.
     */
    private void logInAndStartService() throws Exception {
        UserPrefs.setAccount(ME);
        UserPrefs.setPassword(DesUtils.encryptToHex("123456"));
        UserPrefs.setUserToken("token-demo-1");
        UserPrefs.setLoggedIn();
        startService();
    }

    @After
    public void stop() throws Exception {
        // The finally block closes the channel, which releases the lock, even when the disconnect
        // fails or stopService times out.
        try {
            if (other != null) other.disconnect();
            stopService();
        } finally {
            serverLock.channel().close();
        }
    }

    @Test
    public void aReceivedMessageIsStoredNotifiedListedAndShownInTheChat() throws Exception {
        logInAndStartService();
        // The nanoTime suffix makes the text unique, so a match can only come from the message
        // this test sent.
        String text = "你好 " + System.nanoTime();
        other = connect(PEER, "654321", "peer");
        Chat toMe = ChatManager.getInstanceFor(other).chatWith(JidCreate.entityBareFrom(ME + "@chat.example"));
        toMe.send(text);

        NotificationManager notifications = (NotificationManager) AppApplication.getAppContext()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // The test expects the message notification under id 1000, and waits until both the stored
        // row and that notification exist.
        await(() -> stored(text) && shadowOf(notifications).getNotification(1000) != null);
        Notification n = shadowOf(notifications).getNotification(1000);
        assertEquals(text, n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // the store outlives the service; tapping the notification opens the message list, which
        // shows the conversation, and a tap on it opens the chat
        stopService();
        startService();
        // Sending the content intent lets Robolectric record the started activity, and
        // resolveActivity turns that intent into the class it opens.
        n.contentIntent.send();
        Intent tapped = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        String target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(tapped, 0).activityInfo.name;
        assertEquals(MyMessageActivity.class.getName(), target);
        Activity list = AppDriver.launch(MyMessageActivity.class, tapped);
        await(() -> AppDriver.texts(list).contains(text), () -> "message list shows " + AppDriver.texts(list));
        RecyclerView rows = list.findViewById(R.id.rv_my_message);
        // The second shown child of the list is tapped, and the test expects it to open the chat
        // with the peer.
        View row = rows.getChildAt(1);
        // A down and an up at the row's centre, in the list's own coordinates, 10 ms apart, make
        // one tap.
        float x = row.getX() + row.getWidth() / 2f, y = row.getY() + row.getHeight() / 2f;
        rows.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        rows.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        Activity chat = AppDriver.next();
        assertEquals(ChatActivity.class, chat.getClass());
        await(() -> AppDriver.texts(chat).contains(text));

        // while the chat is open, a new message shows at once
        String live = "live " + System.nanoTime();
        toMe.send(live);
        await(() -> AppDriver.texts(chat).contains(live));
    }

    @Test
    public void aMessageSentFromTheChatScreenReachesThePeer() throws Exception {
        logInAndStartService();
        other = connect(PEER, "654321", "peer");
        BlockingQueue<String> received = new LinkedBlockingQueue<>();
        // Every incoming body is queued, whoever sent it; the poll loops below take the first one.
        ChatManager.getInstanceFor(other).addIncomingListener((from, message, c) -> received.add(message.getBody()));
        Activity chat = openChat();

        String text = "hi " + System.nanoTime();
        ((TextView) chat.findViewById(R.id.eet_input)).setText(text);
        chat.findViewById(R.id.iv_send).performClick();

        // This is up to 100 rounds of idling the main looper and polling for 100 ms, about 10 s;
        // the idle runs anything the send posted to the main thread.
        String got = null;
        for (int i = 0; i < 100 && got == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            got = received.poll(100, TimeUnit.MILLISECONDS);
        }
        assertEquals(text, got);
        // After a send the input field is expected to be empty, and the message is expected in the
        // store.
        await(() -> stored(text) && ((TextView) chat.findViewById(R.id.eet_input)).getText().length() == 0);

        // a picture from the image selector reaches the peer, is stored, and opens full-screen
        File photo = File.createTempFile("photo", ".png");
        // A 40 by 30 PNG in a temp file stands as the picture the user picks.
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        chat.findViewById(R.id.iv_add_attached).performClick();
        // The attach button starts the image selector; the result answers it with the photo's path
        // in the "select_result" list.
        shadowOf(chat).receiveResult(shadowOf(chat).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("select_result", new ArrayList<>(Collections.singletonList(photo.getPath()))));
        String picture = null;
        for (int i = 0; i < 100 && picture == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            picture = received.poll(100, TimeUnit.MILLISECONDS);
        }
        // Only a non-empty body is checked here, not what the picture message contains.
        assertTrue(picture != null && !picture.isEmpty());
        // The newest stored row must be of body type "image", and the picture view must be on
        // screen before it is tapped.
        await(() -> "image".equals(((ChatEntity) chatRows(1).get(0)).bodyType) && chat.findViewById(R.id.iv_chat_pic) != null);
        chat.findViewById(R.id.iv_chat_pic).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ImagePagerDialog && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aBurstSentWhileOfflineIsStoredOnceInOneConversation() throws Exception {
        // The unread count from before the burst is the baseline: with 3 already unread, the check
        // at the end expects 15.
        int unread = conversations().stream().mapToInt(m -> m.result).sum();
        other = connect(PEER, "654321", "peer");
        Chat toMe = ChatManager.getInstanceFor(other).chatWith(JidCreate.entityBareFrom(ME + "@chat.example"));
        String burst = "burst " + System.nanoTime() + " ";
        // All 12 messages are sent before the app logs in, so the server holds them for the
        // offline account.
        for (int i = 0; i < 12; i++) {
            toMe.send(burst + i);
        }
        logInAndStartService(); // prosody hands the stored messages over at once
        // A second conversation also ends the wait, so that case fails at the size check rather
        // than timing out.
        await(() -> stored(burst + 11) || conversations().size() > 1);
        AppDriver.waitFor(null, 1000, () -> false); // and any that came late
        // Each text must be stored exactly once; count scans only the 15 newest rows, enough for
        // these 12.
        for (int i = 0; i < 12; i++) {
            assertEquals(burst + i, 1, count(burst + i));
        }
        assertEquals(1, conversations().size());
        assertEquals(unread + 12, conversations().get(0).result);
        // read back newest first in the order sent (the store orders by receive time, to the
        // millisecond: two of one millisecond may stand either way), and the conversation shows the last
        List<?> readBack = chatRows(12);
        // Each pair is in order if both have the same time or the newer's number is larger: "burst
        // 123 11" gives 11 after the prefix.
        for (int i = 1; i < 12; i++) {
            ChatEntity newer = (ChatEntity) readBack.get(i - 1), older = (ChatEntity) readBack.get(i);
            assertTrue(newer.content + " before " + older.content, newer.time == older.time
                    || Integer.parseInt(newer.content.substring(burst.length())) > Integer.parseInt(older.content.substring(burst.length())));
        }
        // The conversation's row shows the last message sent, number 11.
        assertEquals(burst + 11, conversations().get(0).content);
    }

    @Test
    public void signingInElsewhereLogsOutWithTheConflictDialog() throws Exception {
        logInAndStartService();
        openChat();
        // A second login as the app's own account, with the "Android" resource the app uses, is
        // expected to log the app out and show the conflict dialog.
        other = connect(ME, "123456", "Android");
        await(() -> !UserPrefs.isLogin());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
        assertFalse(XmppConnectionManager.getInstance().isAuthenticated());
    }

    @Test
    public void signingInLogsTheRunningServiceIntoTheChatServer() throws Exception {
        // Started with no login, the service connects but does not authenticate.
        service = Robolectric.buildService(XmppService.class).create().startCommand(0, 1);
        await(() -> XmppConnectionManager.getInstance().isConnected());
        assertFalse(XmppConnectionManager.getInstance().isAuthenticated());

        LoginActivity.launch(true, false);
        Activity login = AppDriver.next();
        ((TextView) login.findViewById(R.id.et_login_account)).setText(ME);
        ((TextView) login.findViewById(R.id.et_login_password)).setText("123456");
        login.findViewById(R.id.btn_login).performClick();
        // A chat manager is the sign that the login also reached the chat server, as in
        // startService.
        await(() -> XmppConnectionManager.getInstance().getChatManager() != null);
        assertEquals(ME + "@chat.example/Android", XmppConnectionManager.getInstance().getConnection().getUser().toString());
    }

    /**
     * Waiting for the chat manager makes the service ready before any message is sent.
     */
    private void startService() throws Exception {
        service = Robolectric.buildService(XmppService.class).create().startCommand(0, 1);
        await(() -> XmppConnectionManager.getInstance().getChatManager() != null);
    }

    /**
     * Waiting for the disconnect keeps the next start or test from finding the old connection.
     */
    private void stopService() throws Exception {
        service.destroy();
        await(() -> !XmppConnectionManager.getInstance().isConnected());
    }

    /** The chat screen, as the app opens it (ARouter). */
    private static Activity openChat() throws Exception {
        // Only the user name is set; it is all the chat with the peer needs here.
        XmppUser peer = new XmppUser();
        peer.userName = PEER;
        ChatActivity.startChat(peer);
        return AppDriver.next();
    }

    private static boolean stored(String text) {
        return count(text) > 0;
    }

    /**
     * Matches older than the 15 newest rows are not counted.
     */
    private static int count(String text) {
        int n = 0;
        for (Object e : chatRows(15)) {
            if (text.equals(((ChatEntity) e).content)) n++;
        }
        return n;
    }

    /** The pair's latest chat rows, newest first. */
    private static List<?> chatRows(int size) {
        // Page 0 with size rows is read, and blockingFirst waits for the query's first result.
        return (List<?>) XmppDatabase.getInstance().getChatPage(new ChatMessage(), ME, PEER, 0, size).blockingFirst();
    }

    /** The message list's rows of the peer (one conversation, its unread count in result). */
    private static List<XmppMessage> conversations() {
        // The rows are copied so removeIf can drop the other users' conversations.
        List<XmppMessage> rows = new ArrayList<>(XmppDatabase.getInstance().getMessages(new DefaultMessageMapper(), ME).blockingFirst());
        rows.removeIf(m -> !PEER.equals(m.otherUser));
        return rows;
    }

    private static XMPPTCPConnection connect(String user, String password, String resource) throws Exception {
        // The resource names the session, so a peer logged in as the app's account with "Android"
        // takes the same full JID.
        XMPPTCPConnection c = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
                .setHostAddress(java.net.InetAddress.getByName(System.getProperty("xmpp.host"))).setPort(5222).setXmppDomain("chat.example")
                .setUsernameAndPassword(user, password).setResource(resource).build());
        c.connect().login();
        return c;
    }

    /** Runs the main looper (and its clock) until the condition holds; fails after 30 s. */
    private static void await(Callable<Boolean> condition) throws Exception {
        await(condition, () -> "timed out");
    }

    /**
     * Each of 600 rounds moves the looper clock 50 ms and sleeps 50 ms, about 30 s; the failure
     * text is only built on timeout.
     */
    private static void await(Callable<Boolean> condition, Callable<String> failure) throws Exception {
        for (int i = 0; i < 600; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.call()) return;
            Thread.sleep(50);
        }
        throw new AssertionError(failure.call());
    }
}
