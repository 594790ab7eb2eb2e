/*
 * Robolectric tests drive the course comment screens through their views. Course 1's detail page
 * is opened by route, its post-comment button leads to the writing screen, its more link leads to
 * the full list, and a list row leads to that comment's reply thread. pianoCourse is the shared
 * starting point for both tests. Each test checks what the screen shows (toasts, rows, selected
 * state) and what the in-process server recorded, with lastAdd picking the newest comment add
 * request.
 */
package com.obvirio.edumodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.EditText;
import android.widget.TextView;

import com.obvirio.common.router.EduRouter;
import com.obvirio.edumodule.course.CourseDetailActivity;
import com.obvirio.edumodule.course.PostCourseCommentActivity;
import com.obvirio.edumodule.general.CommentDetailActivity;
import com.obvirio.edumodule.general.CommentListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.Request;

/** Writing a course comment, the comment list and a comment's replies. */
@RunWith(RobolectricTestRunner.class)
public class EduCommentJobsTest extends EduTestSupport {

    /**
     * Routes to course 1 and returns its detail screen only once the comment list shows the seeded
     * comment, so callers can click the comment buttons without racing the load.
     */
    private CourseDetailActivity pianoCourse() throws Exception {
        EduRouter.navigateToCourseDetail(1);
        final CourseDetailActivity detail = started(null, CourseDetailActivity.class);
        await(() -> rows((RecyclerView) detail.findViewById(R.id.rv_course_detail_comment)).contains("老师很耐心"));
        return detail;
    }

    /**
     * Scans every recorded request and overwrites found on each match, so the result is the latest
     * commentmodule add request, or null when none was sent.
     */
    private Request lastAdd() {
        Request found = null;
        for (Request r : server.received) {
            if ("commentmodule".equals(r.str("module")) && "add".equals(r.str("action"))) {
                found = r;
            }
        }
        return found;
    }

    @Test
    public void courseIsLikedAndCommentedFromTheCoursePage() throws Exception {
        CourseDetailActivity detail = pianoCourse();
        detail.findViewById(R.id.iv_course_detail_post_comment).performClick();
        final PostCourseCommentActivity post = started(detail, PostCourseCommentActivity.class);
        assertEquals("少儿钢琴入门", ((TextView) post.findViewById(R.id.tv_post_course_comment_title)).getText().toString());
        // Liking sets the like view to selected, and the server's course 1 record is then expected
        // to hold exactly one like.
        post.findViewById(R.id.tv_post_course_comment_like).performClick();
        await(() -> post.findViewById(R.id.tv_post_course_comment_like).isSelected());
        assertEquals(1, server.data.find("courses", 1).get("likes").getAsInt());
        Toolbar toolbar = post.findViewById(R.id.tool_bar);
        // Posting with the content field empty is refused with a toast; only the second post
        // below, with text, finishes the screen.
        toolbar.getMenu().performIdentifierAction(R.id.post, 0);
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
        ((EditText) post.findViewById(R.id.et_post_course_comment_content)).setText("孩子很喜欢");
        toolbar.getMenu().performIdentifierAction(R.id.post, 0);
        // The screen finishing is the signal that the post went through, so the recorded add
        // request is read only after it.
        await(post::isFinishing);
        assertEquals("course", lastAdd().str("type"));
        assertEquals("孩子很喜欢", lastAdd().str("text"));
        pianoCourse(); // the liked course's comments still load
    }

    @Test
    public void commentListPostsAndOpensARepliedThread() throws Exception {
        CourseDetailActivity detail = pianoCourse();
        // The more link opens the full comment list, which loads the same seeded comment.
        detail.findViewById(R.id.tv_course_detail_comment_more).performClick();
        final CommentListActivity list = started(detail, CommentListActivity.class);
        final RecyclerView rows = list.findViewById(R.id.rv_comment_list);
        await(() -> rows(rows).contains("老师很耐心"));
        ((EditText) list.findViewById(R.id.et_comment_list)).setText("想报名");
        list.findViewById(R.id.tv_comment_list_post).performClick();
        await(() -> rows(rows).contains("想报名"));

        // The new comment may be listed before or after the seeded one, so the tapped index
        // follows it: if row 0 holds 想报名, row 1 is tapped, otherwise row 0.
        tap(rows, rows(rows).split("\n")[0].contains("想报名") ? 1 : 0, 0);
        final CommentDetailActivity thread = started(list, CommentDetailActivity.class);
        assertEquals("老师很耐心", ((TextView) thread.findViewById(R.id.tv_comment_detail_content)).getText().toString());
        ((EditText) thread.findViewById(R.id.et_comment_detail)).setText("同意");
        thread.findViewById(R.id.tv_comment_detail_post).performClick();
        final RecyclerView replies = thread.findViewById(R.id.rv_comment_detail_child);
        await(() -> rows(replies).contains("同意"));
        // The reply is sent with pid 3, the tapped comment's id in the seed, and the reply row
        // names both users around the text.
        assertEquals("3", lastAdd().str("pid"));
        assertTrue(rows(replies).contains("小明回复小红：同意"));
    }
}
