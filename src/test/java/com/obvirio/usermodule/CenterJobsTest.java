package com.obvirio.usermodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;

import com.obvirio.share.ui.ShareSheetDialog;
import com.obvirio.usermodule.general.MyCollectionActivity;
import com.obvirio.usermodule.general.MyCommentActivity;
import com.obvirio.usermodule.general.MyPointRecordActivity;
import com.obvirio.usermodule.general.MyTaskActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The personal centre and what it opens: collections, comments, tasks (sign-in, sharing), points. */
public class CenterJobsTest extends UserJobTest {
    private AppCompatActivity centre;

    @Before
    public void openCentre() throws Exception {
        signIn();
        centre = personalCentre();
        await(() -> "积分：120".equals(text(centre, R.id.tv_personal_center_point)));
    }

    @Test
    public void personalCentreShowsTheProfileCountsAndLatestPost() {
        assertEquals("小明", text(centre, R.id.tv_personal_center_nick));
        assertEquals("1", text(centre, R.id.tv_personal_center_collection_count));
        assertEquals("1", text(centre, R.id.tv_personal_center_comment_count));
        assertEquals("今天练琴一小时", text(centre, R.id.tv_personal_center_study_community_content));
    }

    @Test
    public void personalCentreOpensTheCommunityAndACourse() throws Exception {
        click(centre, R.id.ll_personal_center_my_community);
        assertEquals(1, nextIntent().getIntExtra("_user_id", 0));
        click(centre, R.id.rl_personal_center_community_new);
        assertTrue(nextIntent().getComponent().getClassName().endsWith("CommunityAndFriendActivity"));
        LinearLayout courses = centre.findViewById(R.id.ll_personal_center_my_course);
        courses.getChildAt(0).performClick();
        assertTrue(nextIntent().getIntExtra("_course_id", 0) > 0);
    }

    @Test
    public void myCollectionListsWhatTheUserKept() throws Exception {
        click(centre, R.id.ll_personal_center_my_collection);
        Activity collections = next();
        assertTrue(collections instanceof MyCollectionActivity);
        RecyclerView list = collections.findViewById(R.id.rv_my_collection);
        await(() -> rows(list, R.id.tv_my_collection_item_title).contains("少儿钢琴入门"));
    }

    @Test
    public void myCommentsListWhatTheUserWrote() throws Exception {
        click(centre, R.id.ll_personal_center_my_comment);
        Activity comments = next();
        assertTrue(comments instanceof MyCommentActivity);
        RecyclerView list = comments.findViewById(R.id.rv_my_collection);
        await(() -> rows(list, R.id.tv_my_comment_item_content).contains("终于可以报名了"));
    }

    @Test
    public void signInOnceADayForPoints() throws Exception {
        click(centre, R.id.ll_personal_center_my_task);
        Activity tasks = next();
        assertTrue(tasks instanceof MyTaskActivity);
        RecyclerView todo = tasks.findViewById(R.id.rv_my_task_undo);
        await(() -> rows(todo, R.id.tv_my_task_item_title).contains("邀请好友"));
        click(tasks, R.id.btn_my_task_sign);
        awaitToast("已连续签到1天，获得5积分");
        assertEquals("今日已签到", text(tasks, R.id.btn_my_task_sign));
        assertEquals(125, server.data.find("users", 1).get("point").getAsInt());

        tap(todo, "分享APP", R.id.tv_my_task_item_title);
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareSheetDialog);
    }

    @Test
    public void pointRecordsListEachChange() throws Exception {
        click(centre, R.id.tv_personal_center_point);
        Activity points = next();
        assertTrue(points instanceof MyPointRecordActivity);
        RecyclerView list = points.findViewById(R.id.rv_point_record);
        await(() -> rows(list, R.id.tv_point_record_item_desc).contains("分享APP"));
        assertTrue(rows(list, R.id.tv_point_record_item_value).contains("+100"));
        assertTrue(text(points, R.id.tv_my_point_record_total).contains("120"));
    }
}
