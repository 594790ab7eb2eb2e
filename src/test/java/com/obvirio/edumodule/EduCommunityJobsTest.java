/*
 * Robolectric tests drive the study community hub: its feed, posting to it, the friend tab with
 * its letter index, user search, a user's page and follow state. community() routes to the hub and
 * returns it only once the feed list exists and shows a seeded post, so every test starts from a
 * loaded feed. Each test acts on views and then checks a toast, view text or selection. It also
 * checks the latest request that last finds for a module and action, or rows in the server's data
 * store.
 */
package com.obvirio.edumodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.obvirio.common.router.EduRouter;
import com.obvirio.common.widget.IndexBar.widget.IndexBar;
import com.obvirio.edumodule.social.CommunityAndFriendActivity;
import com.obvirio.edumodule.social.PostCommunityActivity;
import com.obvirio.edumodule.social.UserInfoActivity;
import com.obvirio.edumodule.social.UserSearchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The study community, posting to it, friends, user search, a user's page and follow. */
@RunWith(RobolectricTestRunner.class)
public class EduCommunityJobsTest extends EduTestSupport {

    /**
     * The feed list may not exist yet when the hub starts, so the condition null-checks it before
     * reading its rows.
     */
    private CommunityAndFriendActivity community() throws Exception {
        EduRouter.navigateToCommunity();
        final CommunityAndFriendActivity hub = started(null, CommunityAndFriendActivity.class);
        await(() -> hub.findViewById(R.id.rv_study_community) != null
                && rows((RecyclerView) hub.findViewById(R.id.rv_study_community)).contains("今天练琴一小时"));
        return hub;
    }

    @Test
    public void postIsPublishedToTheCommunity() throws Exception {
        CommunityAndFriendActivity hub = community();
        ((Toolbar) hub.findViewById(R.id.tool_bar)).getMenu().performIdentifierAction(R.id.post_community, 0);
        final PostCommunityActivity post = started(hub, PostCommunityActivity.class);
        Toolbar toolbar = post.findViewById(R.id.tool_bar);
        // Confirming with neither text nor an image is refused with a toast; the post goes through
        // only once text is set.
        toolbar.getMenu().performIdentifierAction(R.id.confirm_post, 0);
        assertEquals("请输入内容或添加图片", ShadowToast.getTextOfLatestToast());
        ((EditText) post.findViewById(R.id.et_post_community)).setText("周末一起去音乐会");
        toolbar.getMenu().performIdentifierAction(R.id.confirm_post, 0);
        await(post::isFinishing);
        // The latest studycirclemodule add request carries the typed text in its content field.
        assertEquals("周末一起去音乐会", last("studycirclemodule", "add").str("content"));
    }

    @Test
    public void friendIsFoundOpenedAndUnfollowed() throws Exception {
        final CommunityAndFriendActivity hub = community();
        ((ViewPager) hub.findViewById(R.id.vp_community_and_friend)).setCurrentItem(1);
        await(() -> hub.findViewById(R.id.rv_friend) != null
                && rows((RecyclerView) hub.findViewById(R.id.rv_friend)).contains("小红"));
        IndexBar letters = hub.findViewById(R.id.index_bar_friend); // touching a letter shows it
        long now = SystemClock.uptimeMillis();
        // A down event at the bar's horizontal middle, one pixel above its bottom edge, is
        // expected to make the tips view show X.
        letters.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, letters.getWidth() / 2f, letters.getHeight() - 1, 0));
        assertEquals("X", ((TextView) hub.findViewById(R.id.tv_friend_index_tips)).getText().toString());

        ((Toolbar) hub.findViewById(R.id.tool_bar)).getMenu().performIdentifierAction(R.id.add_friend, 0);
        // The search view holds an EditText; setting 红 and firing the IME search action on it runs
        // the query.
        final UserSearchActivity search = started(hub, UserSearchActivity.class);
        ((EditText) find(search.findViewById(R.id.search_user), EditText.class)).setText("红");
        ((EditText) find(search.findViewById(R.id.search_user), EditText.class)).onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        final RecyclerView found = search.findViewById(R.id.rv_user_search);
        await(() -> rows(found).contains("小红"));
        tap(found, 0, 0);
        final UserInfoActivity page = started(search, UserInfoActivity.class);
        // The user page loads after it starts, so the name is awaited before other fields are
        // read; in the seed, 小红 is already followed and shows 已关注.
        await(() -> "小红".contentEquals(((TextView) page.findViewById(R.id.tv_friend_info_name)).getText()));
        assertEquals("喜欢画画", ((TextView) page.findViewById(R.id.tv_user_info_twitter)).getText().toString());
        assertEquals("已关注", ((TextView) page.findViewById(R.id.btn_user_info_follow_state)).getText().toString());
        // Tapping the follow button unfollows: the label turns to 关注, a del request for userId 2
        // is recorded, and no follows row with userId 1 remains.
        page.findViewById(R.id.btn_user_info_follow_state).performClick();
        await(() -> "关注".contentEquals(((TextView) page.findViewById(R.id.btn_user_info_follow_state)).getText()));
        assertEquals("2", last("studycirclemodule", "del").str("userId"));
        assertTrue(server.data.where("follows", f -> f.get("userId").getAsInt() == 1).isEmpty());
    }

    @Test
    public void studyPostIsLikedFromTheFeed() throws Exception {
        CommunityAndFriendActivity hub = community();
        // the top post shows first and once, with the course it shares
        String feed = rows((RecyclerView) hub.findViewById(R.id.rv_study_community));
        // Rows are joined with newlines, so the first split part is the top row, which must show
        // the pinned post and the course it shares.
        String top = feed.split("\n")[0];
        assertTrue(top.contains("本周六钢琴公开课") && top.contains("少儿钢琴入门"));
        // indexOf equal to lastIndexOf means the pinned title appears exactly once in the whole
        // feed text, so it is not repeated lower down.
        assertEquals(feed.indexOf("本周六钢琴公开课"), feed.lastIndexOf("本周六钢琴公开课"));
        // The like view of row 1, the first post below the top one, is tapped; the thumb request
        // is typed study and studies 1 goes to one like.
        tap((RecyclerView) hub.findViewById(R.id.rv_study_community), 1, R.id.tv_study_community_item_like_state);
        await(() -> "操作成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("study", last("commentmodule", "thumb").str("type"));
        assertEquals(1, server.data.find("studies", 1).get("likes").getAsInt());
    }

    @Test
    public void userPageListsTheirPosts() throws Exception {
        CommunityAndFriendActivity hub = community();
        // Opens user 1's page directly from the hub; it lists that user's posts, including the
        // seeded one from the feed, under the name 小明.
        EduRouter.navigateToFriendInfo(1, hub, 10001);
        final UserInfoActivity page = started(hub, UserInfoActivity.class);
        await(() -> rows((RecyclerView) page.findViewById(R.id.rv_friend_info)).contains("今天练琴一小时"));
        assertEquals("小明", ((TextView) page.findViewById(R.id.tv_friend_info_name)).getText().toString());
    }
}
