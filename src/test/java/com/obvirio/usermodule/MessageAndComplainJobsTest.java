package com.obvirio.usermodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;

import com.obvirio.usermodule.complain.ComplainDetailActivity;
import com.obvirio.usermodule.complain.MyComplainActivity;
import com.obvirio.usermodule.msg.MyMessageActivity;
import com.obvirio.usermodule.msg.SysMessageActivity;

import org.junit.Before;
import org.junit.Test;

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
