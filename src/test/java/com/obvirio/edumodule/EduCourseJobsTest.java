/*
 * Robolectric tests follow a user through activities, contests and courses. They join a free
 * activity, run the enrolment form's input checks and load the contest list. They also toggle a
 * category course's favourite, take a paid course through the points dialog to an unpaid order,
 * find an ended activity that cannot be joined, and collect and share a contest. Screens are
 * reached by router calls or clicks, fetched with started and awaited until their seeded content
 * loads. Outcomes are checked in toasts, view text and state, and the last request recorded for a
 * module and action, whose type field tells order kinds apart.
 */
package com.obvirio.edumodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.obvirio.common.router.EduRouter;
import com.obvirio.edumodule.act.ActListActivity;
import com.obvirio.edumodule.act.ActOrContestDetailActivity;
import com.obvirio.edumodule.contest.ContestListActivity;
import com.obvirio.edumodule.course.AddEnrollInfoActivity;
import com.obvirio.edumodule.course.CourseActivity;
import com.obvirio.edumodule.course.CourseDetailActivity;
import com.obvirio.edumodule.course.MakeOrderAndPayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;


/** Activities, contests, courses, enrolment and payment, as the user reaches them. */
@RunWith(RobolectricTestRunner.class)
public class EduCourseJobsTest extends EduTestSupport {

    @Test
    public void freeActivityFromTheListIsJoined() throws Exception {
        EduRouter.navigateToActList();
        ActListActivity list = started(null, ActListActivity.class);
        final RecyclerView rows = list.findViewById(R.id.rv_act_list);
        await(() -> rows(rows).contains("周末亲子音乐会"));
        // Tapping row 0 opens the detail screen of the first listed activity.
        tap(rows, 0, 0);
        final ActOrContestDetailActivity detail = started(null, ActOrContestDetailActivity.class);
        await(() -> ((TextView) detail.findViewById(R.id.tv_act_detail_tilte)).getText().toString().startsWith("周末亲子音乐会"));
        detail.findViewById(R.id.btn_act_detail_join).performClick();
        // The join click leads to enrolment, filled here with a name and an 11-digit mobile
        // number.
        enrol(detail, "张明", "13800000001");
        await(() -> "报名成功".equals(ShadowToast.getTextOfLatestToast()));
        // The free activity's order is recorded with type 3, read back as the string the request
        // carries.
        assertEquals("3", last("usermodule", "makeorder").str("type"));
    }

    @Test
    public void enrolmentFormChecksNameAndPhone() {
        // Started directly with no intent extras; the submit checks run in order, name first, then
        // whether a phone is given, then its format, each failing with its own toast.
        AddEnrollInfoActivity form = org.robolectric.Robolectric.buildActivity(AddEnrollInfoActivity.class).setup().get();
        form.findViewById(R.id.btn_add_enroll_info_submit).performClick();
        assertEquals("请输入联系人姓名", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.et_add_enroll_info_name)).setText("张明");
        form.findViewById(R.id.btn_add_enroll_info_submit).performClick();
        assertEquals("请输入联系电话", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.et_add_enroll_info_tel)).setText("12345");
        form.findViewById(R.id.btn_add_enroll_info_submit).performClick();
        assertEquals("请输入有效的手机号码", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void contestListShowsTheAreasContests() throws Exception {
        EduRouter.navigateToContestList();
        ContestListActivity list = started(null, ContestListActivity.class);
        final RecyclerView rows = list.findViewById(R.id.rv_contest);
        await(() -> rows(rows).contains("少儿绘画大赛"));
    }

    @Test
    public void categoryCourseIsOpenedAndItsFavouriteToggled() throws Exception {
        EduRouter.navigateToCourseListByCategory(1, "音乐");
        final CourseActivity courses = started(null, CourseActivity.class);
        final TabLayout tabs = courses.findViewById(R.id.tab_course);
        // The category's tabs arrive from the server: three are expected, with 全部 first and the
        // subcategory 钢琴 second.
        await(() -> tabs.getTabCount() == 3);
        assertEquals("全部", tabs.getTabAt(0).getText());
        assertEquals("钢琴", tabs.getTabAt(1).getText());
        // The course list sits in a tab page that may not exist yet, so it is null-checked before
        // its rows are read.
        await(() -> courses.findViewById(R.id.rv_course_list) != null
                && rows((RecyclerView) courses.findViewById(R.id.rv_course_list)).contains("少儿钢琴入门"));
        tap((RecyclerView) courses.findViewById(R.id.rv_course_list), 0, 0);
        final CourseDetailActivity detail = started(null, CourseDetailActivity.class);
        await(() -> ((TextView) detail.findViewById(R.id.tv_course_detail_name)).getText().toString().startsWith("少儿钢琴入门"));
        detail.findViewById(R.id.iv_course_detail_collection).performClick();
        await(() -> "操作成功".equals(ShadowToast.getTextOfLatestToast()));
        // the seed user has this course among the favourites: the tap takes it out
        assertEquals("1", last("collectmodule", "del").str("contentId"));
    }

    @Test
    public void paidCourseGoesToTheOrderPageAndStaysUnpaid() throws Exception {
        EduRouter.navigateToCourseDetail(2);
        final CourseDetailActivity detail = started(null, CourseDetailActivity.class);
        await(() -> ((TextView) detail.findViewById(R.id.tv_course_detail_name)).getText().toString().startsWith("素描基础班"));
        detail.findViewById(R.id.btn_course_detail_enroll).performClick();
        enrol(detail, "张明", "13800000001");
        // Enrolling in a paid course starts another screen instead of showing a success toast; the
        // test waits until a start is queued before fetching the order screen.
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        final MakeOrderAndPayActivity pay = started(null, MakeOrderAndPayActivity.class);
        await(() -> "素描基础班".contentEquals(((TextView) pay.findViewById(R.id.tv_make_order_title)).getText()));
        // Before any points are used, the actual price is the course's full 1200.00.
        assertEquals("¥1200.00", ((TextView) pay.findViewById(R.id.tv_make_order_actual_price)).getText().toString());
        // part paid with points, through the points dialog and its input checks
        pay.findViewById(R.id.tv_make_order_point).performClick();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        EditText points = dialog.findViewById(R.id.et_point_pay);
        // Each pair is an input and the toast it must give: empty, more points than the user
        // holds, and a non-integer.
        for (String[] input : new String[][]{{"", "请输入积分"}, {"500", "积分不足，无法使用500积分"}, {"1.5", "请输入正整数"}}) {
            points.setText(input[0]);
            dialog.findViewById(R.id.btn_point_pay_confirm).performClick();
            assertEquals(input[1], ShadowToast.getTextOfLatestToast());
        }
        points.setText("100");
        dialog.findViewById(R.id.btn_point_pay_confirm).performClick();
        assertEquals("已使用100积分", ((TextView) pay.findViewById(R.id.tv_make_order_point)).getText().toString());
        // 100 points take 10.00 off, 1200.00 down to 1190.00, so 10 points count for one yuan
        // here.
        assertEquals("¥1190.00", ((TextView) pay.findViewById(R.id.tv_make_order_actual_price)).getText().toString());
        // Alipay is chosen and the order placed; the condition waits for the makeorder request, no
        // 支付成功 toast and the screen finishing.
        pay.findViewById(R.id.ll_make_order_alipay).performClick();
        pay.findViewById(R.id.btn_make_order_action).performClick();
        await(() -> last("usermodule", "makeorder") != null && !"支付成功".equals(ShadowToast.getTextOfLatestToast()) && pay.isFinishing());
        // The course order is typed 1 and sends the 100 points used.
        assertEquals("1", last("usermodule", "makeorder").str("type"));
        assertEquals("100", last("usermodule", "makeorder").str("point"));
    }

    @Test
    public void overActivityCannotBeJoined() throws Exception {
        // The seeded activity's state is set to 5 before the page opens, and the join click is
        // then expected to toast that the activity is over.
        server.data.find("acts", 1).addProperty("state", 5);
        ActOrContestDetailActivity.start(1, 1);
        final ActOrContestDetailActivity detail = started(null, ActOrContestDetailActivity.class);
        await(() -> ((TextView) detail.findViewById(R.id.tv_act_detail_tilte)).getText().toString().startsWith("周末亲子音乐会"));
        detail.findViewById(R.id.btn_act_detail_join).performClick();
        assertEquals("活动已经结束", ShadowToast.getTextOfLatestToast());
        // No enrolment screen is queued from the detail screen after the refusal.
        assertEquals(null, shadowOf(detail).peekNextStartedActivity());
    }

    @Test
    public void contestIsCollectedAndShared() throws Exception {
        // Route 2, 2 opens the contest; its collect request is typed match, and the share menu
        // item then shows a dialog.
        EduRouter.navigateToActDetail(2, 2);
        final ActOrContestDetailActivity detail = started(null, ActOrContestDetailActivity.class);
        await(() -> ((TextView) detail.findViewById(R.id.tv_act_detail_tilte)).getText().toString().startsWith("少儿绘画大赛"));
        detail.findViewById(R.id.iv_act_detail_collection).performClick();
        await(() -> detail.findViewById(R.id.iv_act_detail_collection).isSelected());
        assertEquals("match", last("collectmodule", "add").str("type"));
        ((android.support.v7.widget.Toolbar) detail.findViewById(R.id.toolbar_act_detail)).getMenu().performIdentifierAction(R.id.share_black, 0);
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
    }
}
