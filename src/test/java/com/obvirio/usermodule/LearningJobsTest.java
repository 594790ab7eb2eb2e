/*
 * Checks the learning screens reached from the personal centre after signing in: courses,
 * reservations, activities, contests and videos, plus posting a complaint about a finished course.
 * The shows() helper clicks one centre entry, requires the started activity to be of the given
 * type, and waits until its list holds the given title. The complaint test instead switches the
 * course pager to its third page and goes from a row to the complaint form.
 */
package com.obvirio.usermodule;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;

import com.obvirio.usermodule.complain.PostComplainActivity;
import com.obvirio.usermodule.edu.MyActOrContestActivity;
import com.obvirio.usermodule.edu.MyCourseActivity;
import com.obvirio.usermodule.edu.MyReserveActivity;
import com.obvirio.usermodule.edu.MyVideoActivity;

import org.junit.Before;
import org.junit.Test;

/** My courses, reservations, activities, contests and videos, and a complaint about a course. */
public class LearningJobsTest extends UserJobTest {
    /**
     * The centre opened in openCentre for each test.
     */
    private AppCompatActivity centre;

    @Before
    public void openCentre() throws Exception {
        signIn();
        centre = personalCentre();
    }

    /**
     * Title rows are polled with await because the list fills only after the screen opens. The
     * type check is by isInstance, so one activity class can serve several entries.
     */
    private void shows(int entry, Class<?> screenType, int listId, int titleId, String title) throws Exception {
        click(centre, entry);
        Activity screen = next();
        assertTrue(screenType.isInstance(screen));
        RecyclerView list = screen.findViewById(listId);
        await(() -> rows(list, titleId).contains(title));
    }

    @Test
    public void myCoursesAndReservations() throws Exception {
        shows(R.id.ll_personal_center_my_course_header, MyCourseActivity.class, R.id.rv_my_course,
                R.id.tv_my_course_or_reserve_item_name, "少儿舞蹈启蒙");
        shows(R.id.ll_personal_center_my_reserve, MyReserveActivity.class, R.id.rv_my_reserve,
                R.id.tv_my_course_or_reserve_item_name, "素描基础班");
    }

    @Test
    public void myActivitiesContestsAndVideos() throws Exception {
        // Activities and contests open the same activity class and are told apart by the list id
        // passed in.
        shows(R.id.ll_personal_center_my_act, MyActOrContestActivity.class, R.id.rv_my_act,
                R.id.tv_my_act_contest_item_title, "周末亲子音乐会");
        shows(R.id.ll_personal_center_my_contest, MyActOrContestActivity.class, R.id.rv_my_contest,
                R.id.tv_my_act_contest_item_title, "少儿绘画大赛");
        shows(R.id.ll_personal_center_my_video, MyVideoActivity.class, R.id.rv_my_video,
                R.id.tv_my_video_item_title, "王丽老师示范课");
    }

    @Test
    public void complainAboutAFinishedCourse() throws Exception {
        click(centre, R.id.ll_personal_center_my_course_header);
        Activity courses = next();
        ((ViewPager) courses.findViewById(R.id.vp_my_course)).setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView finished = (RecyclerView) ((ViewGroup) courses.findViewById(R.id.vp_my_course)).getChildAt(2)
                .findViewById(R.id.rv_my_course);
        await(() -> rows(finished, R.id.tv_my_course_or_reserve_item_name).contains("英语口语陪练"));
        // Tapping the complain text of the matching row opens the complaint form for that course.
        tap(finished, "投诉", R.id.tv_my_course_or_reserve_item_complain);
        Activity post = next();
        assertTrue(post instanceof PostComplainActivity);
        // Empty content is refused locally before anything is sent.
        click(post, R.id.btn_post_complain);
        assertTrue("请输入投诉内容".equals(toast()));
        type(post, R.id.et_post_complain_content, "老师迟到");
        click(post, R.id.btn_post_complain);
        // The complaint is found in the server's complaints records by ptId 3 and the typed
        // description, and exactly one match is required.
        await(() -> server.data.where("complaints", c -> c.get("ptId").getAsInt() == 3
                && "老师迟到".equals(c.get("description").getAsString())).size() == 1);
    }
}
