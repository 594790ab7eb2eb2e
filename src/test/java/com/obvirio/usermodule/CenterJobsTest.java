/*
 * Checks the personal centre and the screens it opens, for a signed-in user whose profile and
 * counts come from the test server's data. The @Before step signs in, opens the centre and waits
 * until the points line reads 120, so every test starts with the centre's data loaded. A test then
 * clicks an entry and takes either the started activity with next() or only its intent with
 * nextIntent(). Lists are polled with rows() until the expected row appears. Two tests also check
 * or add server records to see what a change stores.
 */
package com.obvirio.usermodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Rect;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.JsonParser;
import com.obvirio.share.ui.ShareSheetDialog;
import com.obvirio.testing.AppDriver;
import com.obvirio.usermodule.general.MyCollectionActivity;
import com.obvirio.usermodule.general.MyCommentActivity;
import com.obvirio.usermodule.general.MyPointRecordActivity;
import com.obvirio.usermodule.general.MyTaskActivity;
import com.obvirio.usermodule.general.PointRecordActivity;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The personal centre and what it opens: collections, comments, tasks (sign-in, sharing), points (and their income/expense tabs). */
public class CenterJobsTest extends UserJobTest {
    /**
     * The centre opened in openCentre, shared by the tests of this class.
     */
    private AppCompatActivity centre;

    @Before
    public void openCentre() throws Exception {
        signIn();
        centre = personalCentre();
        // Waiting on the points text, which comes from the server's answer, ensures the profile
        // has loaded before any test reads it.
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
        // The community entry is checked only by its intent, whose _user_id extra must be the
        // signed-in user's id 1.
        click(centre, R.id.ll_personal_center_my_community);
        assertEquals(1, nextIntent().getIntExtra("_user_id", 0));
        // The post is brought onto the screen with requestRectangleOnScreen before AppDriver.tap
        // touches it.
        View post = centre.findViewById(R.id.tv_personal_center_study_community_content);
        post.requestRectangleOnScreen(new Rect(0, 0, post.getWidth(), post.getHeight()), true);
        AppDriver.tap(post);
        assertTrue(nextIntent().getComponent().getClassName().endsWith("CommunityAndFriendActivity"));
        // The first child of the course strip is clicked, and any positive _course_id is accepted,
        // so the test does not depend on which course comes first.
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
        // The list fills after the screen opens, so the wait repeats until the kept course title
        // is among the rows.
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
        // A pending-task row appearing shows that the task list has loaded before the sign-in
        // button is pressed.
        await(() -> rows(todo, R.id.tv_my_task_item_title).contains("邀请好友"));
        // Signing in adds 5 points to the user's 120, so the stored point becomes 125 and the
        // button switches to its already-signed text.
        click(tasks, R.id.btn_my_task_sign);
        awaitToast("已连续签到1天，获得5积分");
        assertEquals("今日已签到", text(tasks, R.id.btn_my_task_sign));
        assertEquals(125, server.data.find("users", 1).get("point").getAsInt());

        // Tapping the share task opens the share sheet dialog in place, not a new activity.
        tap(todo, "分享APP", R.id.tv_my_task_item_title);
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareSheetDialog);
    }

    @Test
    public void pointRecordsListEachChange() throws Exception {
        click(centre, R.id.tv_personal_center_point);
        Activity points = next();
        assertTrue(points instanceof MyPointRecordActivity);
        RecyclerView list = points.findViewById(R.id.rv_point_record);
        // The list is awaited by a description, then the +100 entry and the 120 total are checked.
        await(() -> rows(list, R.id.tv_point_record_item_desc).contains("分享APP"));
        assertTrue(rows(list, R.id.tv_point_record_item_value).contains("+100"));
        assertTrue(text(points, R.id.tv_my_point_record_total).contains("120"));
    }

    @Test
    public void pointTabsListTheIncomeAndTheExpense() throws Exception {
        // An expense record for user 1 (operate "-", point -30, balance 90) is added before the
        // screen opens, so the expense tab has an entry to list.
        server.data.insert("points", JsonParser.parseString("{\"userId\": 1, \"operate\": \"-\", \"type\": \"兑换商品\", "
                + "\"point\": -30, \"balance\": 90, \"createdate\": 1765324800000}").getAsJsonObject());
        // The record screen is reached by its ARouter path with a total of 90, not from the
        // centre.
        ARouter.getInstance().build("/user/pointrecordactivity").withInt("_total_point", 90).navigation();
        Activity points = next();
        assertTrue(points instanceof PointRecordActivity);
        // The pager's adapter gives the tab fragments, item 0 for income and item 1 for expense.
        // The income list must not contain the inserted expense.
        FragmentPagerAdapter tabs = (FragmentPagerAdapter) ((ViewPager) points.findViewById(R.id.vp_my_point_record)).getAdapter();
        RecyclerView income = tabs.getItem(0).getView().findViewById(R.id.rv_my_point_record);
        await(() -> rows(income, R.id.tv_point_record_item_desc).contains("分享APP"));
        assertFalse(rows(income, R.id.tv_point_record_item_desc).contains("兑换商品"));
        AppDriver.tap(points, "积分支出");
        RecyclerView expense = tabs.getItem(1).getView().findViewById(R.id.rv_my_point_record);
        // The expense list is looked up after tapping its tab, and it must equal exactly the one
        // inserted record.
        await(() -> rows(expense, R.id.tv_point_record_item_desc).equals(Collections.singletonList("兑换商品")));
    }
}
