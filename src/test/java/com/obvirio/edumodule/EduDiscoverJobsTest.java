/*
 * Robolectric tests walk the discovery screens: hot news with a liked comment, the institute list
 * and institute page with tabs and collect, free and priced videos, the search index and each
 * search screen, and teachers with reservation, like and follow. Screens are opened by router
 * calls or static launchers, fetched with started, and awaited until seeded text appears. text
 * reads a TextView's content, while rowsOf and check locate lists by the text they show. Results
 * are checked in view text, toasts, started intents, the last recorded request and the server's
 * data store.
 */
package com.obvirio.edumodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.obvirio.common.router.EduRouter;
import com.obvirio.edumodule.hot.HotDetailActivity;
import com.obvirio.edumodule.hot.HotListActivity;
import com.obvirio.edumodule.inst.InstituteActivity;
import com.obvirio.edumodule.inst.InstituteListActivity;
import com.obvirio.edumodule.search.CourseSearchActivity;
import com.obvirio.edumodule.search.SearchIndexActivity;
import com.obvirio.edumodule.teacher.ReserveActivity;
import com.obvirio.edumodule.teacher.SoleTeacherActivity;
import com.obvirio.edumodule.teacher.TeacherActivity;
import com.obvirio.edumodule.video.VideoDetailActivity;
import com.obvirio.edumodule.video.VideoListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Hot news, institutes, teachers, reservations and videos, as the user reaches them. */
@RunWith(RobolectricTestRunner.class)
public class EduDiscoverJobsTest extends EduTestSupport {

    /**
     * Casts the view with this id to TextView and returns its text as a String; a missing view
     * throws NullPointerException and a view of another type throws ClassCastException.
     */
    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void hotNewsListOpensTheNewsWhoseCommentIsLiked() throws Exception {
        EduRouter.navigateToHotList();
        HotListActivity list = started(null, HotListActivity.class);
        final RecyclerView rows = list.findViewById(R.id.rv_hot_list);
        await(() -> rows(rows).contains("艺术考级报名开始"));
        tap(rows, 0, 0);
        final HotDetailActivity news = started(null, HotDetailActivity.class);
        await(() -> text(news, R.id.tv_hot_detail_title).contains("艺术考级报名开始"));
        await(() -> rows((RecyclerView) news.findViewById(R.id.rv_hot_detail_comment)).contains("终于可以报名了"));
        // Tapping the first comment's like count thumbs it; seeded comment 1 is then expected to
        // hold 3 ups.
        tap((RecyclerView) news.findViewById(R.id.rv_hot_detail_comment), 0, R.id.tv_comment_item_like_count);
        await(() -> "操作成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(3, server.data.find("comments", 1).get("up").getAsInt());
    }

    @Test
    public void institutePageShowsItsTabs() throws Exception {
        EduRouter.navigateToInstList();
        InstituteListActivity list = started(null, InstituteListActivity.class);
        final RecyclerView rows = list.findViewById(R.id.rv_inst);
        await(() -> rows(rows).contains("星光艺术学校"));
        tap(rows, 0, 0);
        final InstituteActivity inst = started(null, InstituteActivity.class);
        await(() -> "让每个孩子都发光".equals(text(inst, R.id.tv_institute_twitter)));
        assertEquals("杭州市滨江区江南大道8号", text(inst, R.id.tv_institute_detail_address));
        TabLayout tabs = inst.findViewById(R.id.tab_institute);
        // Tab titles are joined with a trailing space each, so the check finds the four titles in
        // this order as one run; the joined string is also the assertion's message.
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.append(tabs.getTabAt(i).getText()).append(' ');
        }
        assertTrue(titles.toString(), titles.toString().contains("课程 老师 赛事 活动"));
    }

    @Test
    public void videoListOpensTheVideo() throws Exception {
        EduRouter.navigateToVideoList(1, "课程");
        VideoListActivity list = started(null, VideoListActivity.class);
        final RecyclerView rows = list.findViewById(R.id.rv_video);
        await(() -> rows(rows).contains("钢琴指法第一课"));
        tap(rows, 0, 0);
        final VideoDetailActivity video = started(null, VideoDetailActivity.class);
        await(() -> "钢琴指法第一课".equals(text(video, R.id.tv_video_detail_title)));
        assertEquals("免费", text(video, R.id.tv_video_detail_price));
        video.findViewById(R.id.iv_video_detail_play).performClick();
        // the play button hands the web page the video's full address on this server
        await(() -> org.robolectric.Shadows.shadowOf(app).peekNextStartedActivity() != null);
        // The expected address is the server's base URL followed by the video's resource path,
        // carried in the _web_url extra; getNextStartedActivity also takes that intent off the
        // queue.
        assertEquals(server.url() + "resource/site_1/video/v1.mp4",
                org.robolectric.Shadows.shadowOf(app).getNextStartedActivity().getStringExtra("_web_url"));
    }

    @Test
    public void searchIndexHandsTheKeywordToTheCourseSearch() throws Exception {
        EduRouter.navigateToSearchIndex();
        SearchIndexActivity index = started(null, SearchIndexActivity.class);
        ((android.widget.EditText) find(index.findViewById(R.id.search_index), android.widget.EditText.class)).setText("素描");
        // Choosing the course category hands the typed 素描 on; the results must hold the sketch
        // course and not the piano course.
        index.findViewById(R.id.rb_search_index_course).performClick();
        CourseSearchActivity search = started(null, CourseSearchActivity.class);
        final RecyclerView rows = search.findViewById(R.id.rv_course_search);
        await(() -> rows(rows).contains("素描基础班"));
        assertTrue(!rows(rows).contains("少儿钢琴入门"));
    }

    @Test
    public void teacherFromTheListIsReservedForFree() throws Exception {
        EduRouter.navigateToTeacherList();
        final TeacherActivity teachers = started(null, TeacherActivity.class);
        await(() -> teachers.findViewById(R.id.rv_teacher) != null
                && rows((RecyclerView) teachers.findViewById(R.id.rv_teacher)).contains("王丽"));
        tap((RecyclerView) teachers.findViewById(R.id.rv_teacher), 0, 0);
        final SoleTeacherActivity teacher = started(null, SoleTeacherActivity.class);
        await(() -> "王丽".equals(text(teacher, R.id.tv_teacher_detail_name)));
        teacher.findViewById(R.id.tv_teacher_detail_reserve).performClick();
        final ReserveActivity reserve = started(null, ReserveActivity.class);
        final RecyclerView courses = reserve.findViewById(R.id.rv_reserve_course);
        await(() -> rows(courses).contains("少儿钢琴入门"));
        // The first reservable course is picked before paying; a free reservation ends with 预约成功
        // and a makeorder request of type 6.
        tap(courses, 0, 0);
        reserve.findViewById(R.id.btn_reserve_pay).performClick();
        enrol(reserve, "张明", "13800000001");
        await(() -> "预约成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("6", last("usermodule", "makeorder").str("type"));
    }

    @Test
    public void instituteStaffTeacherOpensAndDirectionsNeedALocation() throws Exception {
        EduRouter.navigateToInstDetail(5);
        final InstituteActivity inst = started(null, InstituteActivity.class);
        await(() -> "让每个孩子都发光".equals(text(inst, R.id.tv_institute_twitter)));
        // With no device location in the test, tapping the address only gives the toast below.
        inst.findViewById(R.id.tv_institute_detail_address).performClick();
        assertEquals("无法获取当前位置，不能导航", ShadowToast.getTextOfLatestToast());
        TabLayout tabs = inst.findViewById(R.id.tab_institute);
        // Tabs are matched by title, not position, and selecting 老师 loads that tab's list.
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if ("老师".contentEquals(tabs.getTabAt(i).getText())) {
                tabs.getTabAt(i).select();
            }
        }
        // The first term shows a tab page has been built; the teacher list itself is found through
        // rowsOf by the name it shows.
        await(() -> inst.findViewById(R.id.rv_inst_detail_act_list) != null && rowsOf(inst, "陈晨") != null);
        tap(rowsOf(inst, "陈晨"), 0, 0);
        final com.obvirio.edumodule.teacher.InstTeacherActivity teacher = started(null, com.obvirio.edumodule.teacher.InstTeacherActivity.class);
        await(() -> "陈晨".equals(text(teacher, R.id.tv_inst_teacher_detail_name)));
    }

    /** The list among the page's tabs that shows this text (the tabs share one layout). */
    private static RecyclerView rowsOf(android.app.Activity screen, String shown) {
        java.util.ArrayList<android.view.View> lists = new java.util.ArrayList<>();
        // Collects each view under the window whose text contains the string; only the first match
        // is used.
        screen.getWindow().getDecorView().findViewsWithText(lists, shown, android.view.View.FIND_VIEWS_WITH_TEXT);
        // Walks from the matching view up through its parents and stops at the first RecyclerView.
        for (android.view.View v = lists.isEmpty() ? null : lists.get(0); v != null; v = (android.view.View) v.getParent()) {
            if (v instanceof RecyclerView) {
                return (RecyclerView) v;
            }
        }
        // Null when no view shows the text or no ancestor is a RecyclerView, so callers await a
        // non-null result.
        return null;
    }

    @Test
    public void pricedVideoGoesToTheOrderPage() throws Exception {
        EduRouter.navigateToVideoDetail(2);
        final VideoDetailActivity video = started(null, VideoDetailActivity.class);
        await(() -> "绘画大赛颁奖".equals(text(video, R.id.tv_video_detail_title)));
        video.findViewById(R.id.rl_video_detail_pay_tips).performClick();
        // Tapping the pay tip opens the order page, where the priced video costs 5.00.
        final com.obvirio.edumodule.course.MakeOrderAndPayActivity pay = started(video, com.obvirio.edumodule.course.MakeOrderAndPayActivity.class);
        await(() -> "绘画大赛颁奖".equals(text(pay, R.id.tv_make_order_title)));
        assertEquals("¥5.00", text(pay, R.id.tv_make_order_actual_price));
    }

    @Test
    public void instituteTabsListItsCoursesAndContestsAndItIsCollected() throws Exception {
        EduRouter.navigateToInstDetail(5);
        final InstituteActivity inst = started(null, InstituteActivity.class);
        await(() -> "让每个孩子都发光".equals(text(inst, R.id.tv_institute_twitter)));
        TabLayout tabs = inst.findViewById(R.id.tab_institute);
        // For each title the matching tab is selected, then the loop waits until some list shows
        // that tab's seeded item: 课程 maps to 素描基础班 and 赛事 to 少儿绘画大赛.
        for (String tab : new String[]{"课程", "赛事"}) {
            for (int i = 0; i < tabs.getTabCount(); i++) {
                if (tab.contentEquals(tabs.getTabAt(i).getText())) {
                    tabs.getTabAt(i).select();
                }
            }
            final String shown = "课程".equals(tab) ? "素描基础班" : "少儿绘画大赛";
            await(() -> rowsOf(inst, shown) != null);
        }
        ((android.support.v7.widget.Toolbar) inst.findViewById(R.id.tool_bar)).getMenu().performIdentifierAction(R.id.edu_more_menu, 0);
        // The more menu shows in a popup window, so its content view is taken from the latest
        // popup rather than from the activity.
        android.view.View menu = org.robolectric.Shadows.shadowOf(app).getLatestPopupWindow().getContentView();
        menu.findViewById(R.id.tv_menu_collection).performClick();
        // After collecting, the same entry reads 取消收藏, and the add request is typed org.
        await(() -> "取消收藏".equals(((TextView) menu.findViewById(R.id.tv_menu_collection)).getText().toString()));
        assertEquals("org", last("collectmodule", "add").str("type"));
    }

    @Test
    public void institutesTeachersContestsAndActivitiesAreSearched() throws Exception {
        // Each search screen is started with a keyword by its own static launcher and must list
        // the seeded match.
        com.obvirio.edumodule.search.InstSearchActivity.launch("星光");
        check(started(null, com.obvirio.edumodule.search.InstSearchActivity.class), R.id.rv_inst_search, "星光艺术学校");
        com.obvirio.edumodule.search.SoleTeacherSearchActivity.start("王");
        check(started(null, com.obvirio.edumodule.search.SoleTeacherSearchActivity.class), R.id.rv_sole_teacher_search, "王丽");
        com.obvirio.edumodule.search.ContestSearchActivity.launch("绘画");
        check(started(null, com.obvirio.edumodule.search.ContestSearchActivity.class), R.id.rv_contest_search, "少儿绘画大赛");
        com.obvirio.edumodule.search.ActSearchActivity.launch("音乐会");
        check(started(null, com.obvirio.edumodule.search.ActSearchActivity.class), R.id.rv_act_search, "周末亲子音乐会");
    }

    private static void check(android.app.Activity screen, int list, final String shown) throws Exception {
        // The list is looked up once, before waiting, so it must already be in the layout when the
        // screen has started.
        final RecyclerView rows = screen.findViewById(list);
        await(() -> rows(rows).contains(shown));
    }

    @Test
    public void teacherIsLikedAndFollowed() throws Exception {
        EduRouter.navigateToTeacherDetail(4);
        final SoleTeacherActivity teacher = started(null, SoleTeacherActivity.class);
        await(() -> "王丽".equals(text(teacher, R.id.tv_teacher_detail_name)));
        // Liking teacher 4 selects the like view and brings its likes in orgs to 13.
        teacher.findViewById(R.id.tv_teacher_detail_like_count).performClick();
        await(() -> teacher.findViewById(R.id.tv_teacher_detail_like_count).isSelected());
        assertEquals(13, server.data.find("orgs", 4).get("likes").getAsInt());
        ((android.support.v7.widget.Toolbar) teacher.findViewById(R.id.tool_bar)).getMenu().performIdentifierAction(R.id.edu_more_menu, 0);
        final android.view.View menu = org.robolectric.Shadows.shadowOf(app).getLatestPopupWindow().getContentView();
        menu.findViewById(R.id.tv_menu_follow).performClick();
        // Both the follow request and the success toast are awaited; the follow names userId 4,
        // the teacher's id.
        await(() -> last("studycirclemodule", "focus") != null && "操作成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("4", last("studycirclemodule", "focus").str("userId"));
        // reopened, the page keeps the follow, and its community page is the teacher's, with its post
        EduRouter.navigateToTeacherDetail(4);
        final SoleTeacherActivity again = started(null, SoleTeacherActivity.class);
        await(() -> "王丽".equals(text(again, R.id.tv_teacher_detail_name)));
        ((android.support.v7.widget.Toolbar) again.findViewById(R.id.tool_bar)).getMenu().performIdentifierAction(R.id.edu_more_menu, 0);
        final android.view.View reopened = org.robolectric.Shadows.shadowOf(app).getLatestPopupWindow().getContentView();
        // The new page's menu offers 取消关注, so the follow was kept.
        assertEquals("取消关注", ((TextView) reopened.findViewById(R.id.tv_menu_follow)).getText().toString());
        // The community entry opens the teacher's user page, which lists the seeded post and shows
        // the follow as 已关注.
        reopened.findViewById(R.id.tv_menu_community).performClick();
        final com.obvirio.edumodule.social.UserInfoActivity page = started(again, com.obvirio.edumodule.social.UserInfoActivity.class);
        await(() -> rows((RecyclerView) page.findViewById(R.id.rv_friend_info)).contains("本周六钢琴公开课"));
        assertEquals("王丽", text(page, R.id.tv_friend_info_name));
        assertEquals("已关注", text(page, R.id.btn_user_info_follow_state));
    }
}
