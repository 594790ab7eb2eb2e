package com.obvirio.xmpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvirio.common.AppApplication;
import com.obvirio.common.util.DesUtils;
import com.obvirio.common.util.UserPrefs;
import com.obvirio.usermodule.R;
import com.obvirio.usermodule.api.ChatMessage;
import com.obvirio.usermodule.entity.ChatEntity;
import com.obvirio.usermodule.general.ChatActivity;
import com.obvirio.xmpp.client.XmppConnectionManager;
import com.obvirio.xmpp.db.XmppDatabase;
import com.obvirio.xmpp.entity.XmppUser;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.jivesoftware.smack.chat2.ChatManager;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.jxmpp.jid.impl.JidCreate;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The chat jobs against the prosody of this machine (tools/prosody-setup.sh): the app is logged
 * in as 13800000001 through XmppService; the peer 13800000002 is a second Smack connection.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppApplication.class)
public class ChatJobsTest {
    private static final String ME = "13800000001", PEER = "13800000002";
    private ServiceController<XmppService> service;
    private XMPPTCPConnection other;

    @Before
    public void logInAndStartService() throws Exception {
        UserPrefs.setAccount(ME);
        UserPrefs.setPassword(DesUtils.encryptToHex("123456"));
        UserPrefs.setLoggedIn();
        service = Robolectric.buildService(XmppService.class).create().startCommand(0, 1);
        await(() -> XmppConnectionManager.getInstance().getChatManager() != null);
    }

    @After
    public void stop() {
        if (other != null) other.disconnect();
        service.destroy();
    }

    @Test
    public void aReceivedMessageIsStoredNotifiedAndShownInTheChatScreen() throws Exception {
        String text = "你好 " + System.nanoTime();
        other = connect(PEER, "654321", "peer");
        ChatManager.getInstanceFor(other).chatWith(JidCreate.entityBareFrom(ME + "@chat.example")).send(text);

        NotificationManager notifications = (NotificationManager) AppApplication.getAppContext()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        await(() -> stored(text) && shadowOf(notifications).getNotification(1000) != null);
        Notification n = shadowOf(notifications).getNotification(1000);
        assertEquals(text, n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        ChatActivity chat = openChat().get();
        await(() -> shows(chat, text));

        // while the chat is open, a new message shows at once
        String live = "live " + System.nanoTime();
        ChatManager.getInstanceFor(other).chatWith(JidCreate.entityBareFrom(ME + "@chat.example")).send(live);
        await(() -> shows(chat, live));
    }

    @Test
    public void aMessageSentFromTheChatScreenReachesThePeer() throws Exception {
        other = connect(PEER, "654321", "peer");
        BlockingQueue<String> received = new LinkedBlockingQueue<>();
        ChatManager.getInstanceFor(other).addIncomingListener((from, message, c) -> received.add(message.getBody()));
        ChatActivity chat = openChat().get();

        String text = "hi " + System.nanoTime();
        ((TextView) chat.findViewById(R.id.eet_input)).setText(text);
        chat.findViewById(R.id.iv_send).performClick();

        String got = null;
        for (int i = 0; i < 100 && got == null; i++) {
            ShadowLooper.idleMainLooper();
            got = received.poll(100, TimeUnit.MILLISECONDS);
        }
        assertEquals(text, got);
        await(() -> stored(text) && ((TextView) chat.findViewById(R.id.eet_input)).getText().length() == 0);
    }

    @Test
    public void signingInElsewhereLogsOutWithTheConflictDialog() throws Exception {
        openChat();
        other = connect(ME, "123456", "Android");
        await(() -> !UserPrefs.isLogin());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
        assertFalse(XmppConnectionManager.getInstance().isAuthenticated());
    }

    private ActivityController<ChatActivity> openChat() {
        XmppUser peer = new XmppUser();
        peer.userName = PEER;
        Intent intent = new Intent(AppApplication.getAppContext(), ChatActivity.class).putExtra("_chat_user", peer);
        return Robolectric.buildActivity(ChatActivity.class, intent).setup();
    }

    private static boolean stored(String text) {
        for (Object e : (List<?>) XmppDatabase.getInstance().getChatPage(new ChatMessage(), ME, PEER, 0, 15).blockingFirst()) {
            if (text.equals(((ChatEntity) e).content)) return true;
        }
        return false;
    }

    private static boolean shows(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    private static boolean shows(ChatActivity chat, String text) {
        View list = chat.findViewById(R.id.mlv_chat);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return shows(list, text);
    }

    private static XMPPTCPConnection connect(String user, String password, String resource) throws Exception {
        XMPPTCPConnection c = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
                .setHostAddress(java.net.InetAddress.getByName(System.getProperty("xmpp.host"))).setPort(5222).setXmppDomain("chat.example")
                .setUsernameAndPassword(user, password).setResource(resource).build());
        c.connect().login();
        return c;
    }

    /** Runs the main looper until the condition holds; fails after 15 s. */
    private static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 300; i++) {
            ShadowLooper.idleMainLooper();
            if (condition.call()) return;
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }
}
