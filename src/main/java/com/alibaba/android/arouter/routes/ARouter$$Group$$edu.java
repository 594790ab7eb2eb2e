/*
 * Fills the caller's path-to-route map with the routes of the "edu" group, one put per screen.
 * Each entry ties a path under "/edu/" to a RouteMeta that names the target class, its kind
 * (activity or fragment), the same path again, the group "edu", a null parameter-type map,
 * priority -1 and an int extra. The method only adds to the map it is given, so a put under an
 * existing key replaces the earlier entry. Most extras are Integer.MIN_VALUE, and a few screens
 * carry 100 instead.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.enums.RouteType;
import com.obvirio.edumodule.act.ActListActivity;
import com.obvirio.edumodule.act.ActOrContestDetailActivity;
import com.obvirio.edumodule.contest.ContestDetailActivity;
import com.obvirio.edumodule.contest.ContestListActivity;
import com.obvirio.edumodule.course.AddEnrollInfoActivity;
import com.obvirio.edumodule.course.CourseActivity;
import com.obvirio.edumodule.course.CourseDetailActivity;
import com.obvirio.edumodule.course.CourseSearchActivity;
import com.obvirio.edumodule.course.MakeOrderAndPayActivity;
import com.obvirio.edumodule.course.PostCourseCommentActivity;
import com.obvirio.edumodule.general.CommentDetailActivity;
import com.obvirio.edumodule.general.CommentListActivity;
import com.obvirio.edumodule.hot.HotDetailActivity;
import com.obvirio.edumodule.hot.HotListActivity;
import com.obvirio.edumodule.inst.InstituteActivity;
import com.obvirio.edumodule.inst.InstituteListActivity;
import com.obvirio.edumodule.search.ActSearchActivity;
import com.obvirio.edumodule.search.ContestSearchActivity;
import com.obvirio.edumodule.search.InstSearchActivity;
import com.obvirio.edumodule.search.SearchIndexActivity;
import com.obvirio.edumodule.search.SoleTeacherSearchActivity;
import com.obvirio.edumodule.social.CommunityAndFriendActivity;
import com.obvirio.edumodule.social.PostCommunityActivity;
import com.obvirio.edumodule.social.UserInfoActivity;
import com.obvirio.edumodule.social.UserSearchActivity;
import com.obvirio.edumodule.social.FollowMeFragment;
import com.obvirio.edumodule.social.FriendListFragment;
import com.obvirio.edumodule.social.StudyCommunityFragment;
import com.obvirio.edumodule.teacher.InstTeacherActivity;
import com.obvirio.edumodule.teacher.ReserveActivity;
import com.obvirio.edumodule.teacher.SoleTeacherActivity;
import com.obvirio.edumodule.teacher.TeacherActivity;
import com.obvirio.edumodule.video.VideoDetailActivity;
import com.obvirio.edumodule.video.VideoListActivity;

import java.util.Map;

/**
 * Holds no state, so calling loadInto a second time just writes fresh entries with the same values
 * under the same keys.
 */
public class ARouter$$Group$$edu implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Paths do not always follow class names: "/edu/actdetailactivity" opens
    // ActOrContestDetailActivity. Callers must use the path string, and renaming a class leaves
    // its path unchanged.
    atlas.put("/edu/actdetailactivity", RouteMeta.build(RouteType.ACTIVITY, ActOrContestDetailActivity.class, "/edu/actdetailactivity", "edu", null, -1, Integer.MIN_VALUE));
    atlas.put("/edu/actlistactivity", RouteMeta.build(RouteType.ACTIVITY, ActListActivity.class, "/edu/actlistactivity", "edu", null, -1, Integer.MIN_VALUE));
    atlas.put("/edu/actsearchactivity", RouteMeta.build(RouteType.ACTIVITY, ActSearchActivity.class, "/edu/actsearchactivity", "edu", null, -1, Integer.MIN_VALUE));
    // This entry passes 100 as the extra instead of Integer.MIN_VALUE. Only six other routes in
    // this group do the same: communityactivity, friendinfoactivity, makeorderactivity,
    // postcommunityactivity, postcoursecommentactivity and reserveactivity. Any code that reads a
    // route's extra sees these seven differently from the rest of the group.
    atlas.put("/edu/addenrollinfoactivity", RouteMeta.build(RouteType.ACTIVITY, AddEnrollInfoActivity.class, "/edu/addenrollinfoactivity", "edu", null, -1, 100));
    atlas.put("/edu/commentdetailactivity", RouteMeta.build(RouteType.ACTIVITY, CommentDetailActivity.class, "/edu/commentdetailactivity", "edu", null, -1, Integer.MIN_VALUE));
    atlas.put("/edu/commentlistactivity", RouteMeta.build(RouteType.ACTIVITY, CommentListActivity.class, "/edu/commentlistactivity", "edu", null, -1, Integer.MIN_VALUE));
    atlas.put("/edu/communityactivity", RouteMeta.build(RouteType.ACTIVITY, CommunityAndFriendActivity.class, "/edu/communityactivity", "edu", null, -1, 100));
    atlas.put("/edu/contestdetailactivity", RouteMeta.build(RouteType.ACTIVITY, ContestDetailActivity.class, "/edu/contestdetailactivity", "edu", null, -1, Integer.MIN_VALUE));
    atlas.put("/edu/contestlistactivity", RouteMeta.build(RouteType.ACTIVITY, ContestListActivity.class, "/edu/contestlistactivity", "edu", null, -1, Integer.MIN_VALUE));
    atlas.put("/edu/contestsearchactivity", RouteMeta.build(RouteType.ACTIVITY, ContestSearchActivity.class, "/edu/contestsearchactivity", "edu", null, -1, Integer.MIN_VALUE));
    atlas.put("/edu/coursedetailactivity", RouteMeta.build(RouteType.ACTIVITY, CourseDetailActivity.class, "/edu/coursedetailactivity", "edu", null, -1, Integer.MIN_VALUE));
    atlas.put("/edu/courselistactivity", RouteMeta.build(RouteType.ACTIVITY, CourseActivity.class, "/edu/courselistactivity", "edu", null, -1, Integer.MIN_VALUE));
    // CourseSearchActivity here is the class imported from the course package; the next entry
    // needs a class with the same simple name from the search package.
    atlas.put("/edu/coursesearchactivity", RouteMeta.build(RouteType.ACTIVITY, CourseSearchActivity.class, "/edu/coursesearchactivity", "edu", null, -1, Integer.MIN_VALUE));
    // The class is written with its full package because the simple name CourseSearchActivity
    // already refers to the course-package import. Without the prefix,
    // "/edu/coursesearchactivitynotype" would still compile but would open that other class.
    atlas.put("/edu/coursesearchactivitynotype", RouteMeta.build(RouteType.ACTIVITY, com.obvirio.edumodule.search.CourseSearchActivity.class, "/edu/coursesearchactivitynotype", "edu", null, -1, Integer.MIN_VALUE));
    // RouteType.FRAGMENT marks a fragment target rather than an activity. In this group only
    // followmefragment, friendlistfragment and studycommunityfragment use it; for these the router
    // builds and returns an instance instead of starting a screen.
    atlas.put("/edu/followmefragment", RouteMeta.build(RouteType.FRAGMENT, FollowMeFragment.class, "/edu/followmefragment", "edu", null, -1, Integer.MIN_VALUE));
    // "/edu/friendinfoactivity" resolves to UserInfoActivity from the social package, not to a
    // class named after the path.
    atlas.put("/edu/friendinfoactivity", RouteMeta.build(RouteType.ACTIVITY, UserInfoActivity.class, "/edu/friendinfoactivity", "edu", null, -1, 100));
    atlas.put("/edu/friendlistfragment", RouteMeta.build(RouteType.FRAGMENT, FriendListFragment.class, "/edu/friendlistfragment", "edu", null, -1, Integer.MIN_VALUE));
    atlas.put("/edu/hotdetailactivity", RouteMeta.build(RouteType.ACTIVITY, HotDetailActivity.class, "/edu/hotdetailactivity", "edu", null, -1, Integer.MIN_VALUE));
    atlas.put("/edu/hotlistactivity", RouteMeta.build(RouteType.ACTIVITY, HotListActivity.class, "/edu/hotlistactivity", "edu", null, -1, Integer.MIN_VALUE));
    // The institute detail path opens InstituteActivity and the list path opens
    // InstituteListActivity; only the list class has a name close to its path.
    atlas.put("/edu/instdetailactivity", RouteMeta.build(RouteType.ACTIVITY, InstituteActivity.class, "/edu/instdetailactivity", "edu", null, -1, Integer.MIN_VALUE));
    atlas.put("/edu/instlistactivity", RouteMeta.build(RouteType.ACTIVITY, InstituteListActivity.class, "/edu/instlistactivity", "edu", null, -1, Integer.MIN_VALUE));
    atlas.put("/edu/instsearchactivity", RouteMeta.build(RouteType.ACTIVITY, InstSearchActivity.class, "/edu/instsearchactivity", "edu", null, -1, Integer.MIN_VALUE));
    atlas.put("/edu/instteacheractivity", RouteMeta.build(RouteType.ACTIVITY, InstTeacherActivity.class, "/edu/instteacheractivity", "edu", null, -1, Integer.MIN_VALUE));
    atlas.put("/edu/makeorderactivity", RouteMeta.build(RouteType.ACTIVITY, MakeOrderAndPayActivity.class, "/edu/makeorderactivity", "edu", null, -1, 100));
    atlas.put("/edu/postcommunityactivity", RouteMeta.build(RouteType.ACTIVITY, PostCommunityActivity.class, "/edu/postcommunityactivity", "edu", null, -1, 100));
    atlas.put("/edu/postcoursecommentactivity", RouteMeta.build(RouteType.ACTIVITY, PostCourseCommentActivity.class, "/edu/postcoursecommentactivity", "edu", null, -1, 100));
    atlas.put("/edu/reserveactivity", RouteMeta.build(RouteType.ACTIVITY, ReserveActivity.class, "/edu/reserveactivity", "edu", null, -1, 100));
    atlas.put("/edu/searchindexactivity", RouteMeta.build(RouteType.ACTIVITY, SearchIndexActivity.class, "/edu/searchindexactivity", "edu", null, -1, Integer.MIN_VALUE));
    atlas.put("/edu/soleteachersearchactivity", RouteMeta.build(RouteType.ACTIVITY, SoleTeacherSearchActivity.class, "/edu/soleteachersearchactivity", "edu", null, -1, Integer.MIN_VALUE));
    atlas.put("/edu/studycommunityfragment", RouteMeta.build(RouteType.FRAGMENT, StudyCommunityFragment.class, "/edu/studycommunityfragment", "edu", null, -1, Integer.MIN_VALUE));
    // Teacher detail resolves to SoleTeacherActivity and teacher list to TeacherActivity, while
    // InstTeacherActivity has its own path earlier in the group.
    atlas.put("/edu/teacherdetailactivity", RouteMeta.build(RouteType.ACTIVITY, SoleTeacherActivity.class, "/edu/teacherdetailactivity", "edu", null, -1, Integer.MIN_VALUE));
    atlas.put("/edu/teacherlistactivity", RouteMeta.build(RouteType.ACTIVITY, TeacherActivity.class, "/edu/teacherlistactivity", "edu", null, -1, Integer.MIN_VALUE));
    atlas.put("/edu/usersearchactivity", RouteMeta.build(RouteType.ACTIVITY, UserSearchActivity.class, "/edu/usersearchactivity", "edu", null, -1, Integer.MIN_VALUE));
    // Example: a lookup of "/edu/videodetailactivity" returns this RouteMeta, an ACTIVITY route to
    // VideoDetailActivity in group "edu" with priority -1 and extra Integer.MIN_VALUE.
    atlas.put("/edu/videodetailactivity", RouteMeta.build(RouteType.ACTIVITY, VideoDetailActivity.class, "/edu/videodetailactivity", "edu", null, -1, Integer.MIN_VALUE));
    atlas.put("/edu/videolistactivity", RouteMeta.build(RouteType.ACTIVITY, VideoListActivity.class, "/edu/videolistactivity", "edu", null, -1, Integer.MIN_VALUE));
  }
}
