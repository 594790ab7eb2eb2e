package com.obvirio.usermodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.obvirio.usermodule.chat.ChatMessageFactory;
import com.obvirio.usermodule.entity.ChatMessageEntity;
import com.obvirio.xmpp.db.XmppDatabase;
import com.obvirio.xmpp.entity.XmppMessage;
import com.obvirio.xmpp.entity.XmppUser;

import com.obvirio.usermodule.complain.ComplainDetailActivity;
import com.obvirio.usermodule.complain.MyComplainActivity;
import com.obvirio.usermodule.msg.MyMessageActivity;
import com.obvirio.usermodule.msg.SysMessageActivity;

import org.junit.Before;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** System messages and the message list; complaints: list, detail and withdrawal. */
public class MessageAndComplainJobsTest extends UserJobTest {
    private AppCompatActivity centre;

    @Before
    public void openCentre() throws Exception {
        signIn();
        centre = personalCentre();
    }

    @Test
    public void systemMessagesFromTheMessageList() throws Exception {
        click(centre, R.id.ll_personal_center_my_message);
        Activity messages = next();
        assertTrue(messages instanceof MyMessageActivity);
        await(() -> "完善资料可获得积分".equals(text(messages, R.id.tv_my_message_sys_content)));
        click(messages, R.id.my_message_sys_root);
        Activity sys = next();
        assertTrue(sys instanceof SysMessageActivity);
        RecyclerView list = sys.findViewById(R.id.rv_sys_message);
        await(() -> rows(list, R.id.tv_sys_message_item_title).contains("欢迎加入"));
    }

    @Test
    public void conversationsShowTheContactAndALongPressDeletesOne() throws Exception {
        ChatMessageEntity received = new ChatMessageEntity();
        received.type = XmppMessage.Type.CHAT;
        received.flowType = XmppMessage.FlowType.RECEIVE;
        received.bodyType = "text";
        received.user = "13800000001";
        received.otherUser = "13800000002";
        received.content = "周六见";
        received.time = System.currentTimeMillis();
        XmppDatabase.getInstance().insertMessage(received);

        click(centre, R.id.ll_personal_center_my_message);
        Activity messages = next();
        RecyclerView list = messages.findViewById(R.id.rv_my_message);
        await(() -> rows(list, R.id.tv_my_message_name).contains("小红"));
        assertTrue(rows(list, R.id.tv_my_message_content).contains("周六见"));

        tap(list, "小红", R.id.tv_my_message_name);
        assertEquals("13800000002", ((XmppUser) nextIntent().getSerializableExtra("_chat_user")).userName);

        View row = list.getChildAt(1);
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, row.getLeft() + 5, row.getTop() + 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(rows(list, R.id.tv_my_message_content).contains("周六见"));
        assertTrue(XmppDatabase.getInstance().getMessages(new ChatMessageFactory(), "13800000001").blockingFirst().isEmpty());
    }

    @Test
    public void complaintDetailAndWithdrawal() throws Exception {
        click(centre, R.id.ll_personal_center_my_complain);
        Activity complaints = next();
        assertTrue(complaints instanceof MyComplainActivity);
        RecyclerView list = complaints.findViewById(R.id.rv_my_complain);
        await(() -> rows(list, R.id.tv_my_complain_item_content_title).contains("少儿钢琴入门"));
        tap(list, "少儿钢琴入门", R.id.tv_my_complain_item_content_title);
        Activity detail = next();
        assertTrue(detail instanceof ComplainDetailActivity);
        await(() -> "上课时间多次调整".equals(text(detail, R.id.tv_complain_detail_content)));
        click(detail, R.id.btn_complain_detail_option);
        await(() -> server.data.find("complaints", 1).get("state").getAsInt() == 9);
        assertEquals("centermodule", server.received.get(server.received.size() - 1).str("module"));
    }
}
