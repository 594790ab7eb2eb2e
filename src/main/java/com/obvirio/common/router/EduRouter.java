/*
 * Static entry points that open edu-module screens or fetch its fragments by ARouter path, using
 * only path strings. Each call builds a postcard from a path, attaches typed extras under
 * underscore-prefixed keys, and navigates with an EduFallbackCallback. That callback's onLost
 * shows a short toast when the path is not registered. Routes without an activity argument
 * navigate from AppApplication's static context, so they only work after AppApplication.onCreate
 * has set it. Routes that take an activity and a request code send their result back to that
 * activity.
 */
package com.obvirio.common.router;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavCallback;
import com.alibaba.android.arouter.launcher.ARouter;
import com.obvirio.common.AppApplication;
import com.obvirio.common.entity.OrderPostInfoEntity;
import com.obvirio.common.entity.ShareEntity;
import com.obvirio.common.util.ToastUtils;

/**
 * Edu模块路由
 */
public class EduRouter {

    /**
     * 课程列表
     */
    public static final void navigateToCourseList() {
        // Uses the same path as navigateToCourseListByCategory but sends no category extras.
        ARouter.getInstance()
                .build("/edu/courselistactivity")
                .navigation(AppApplication.getAppContext(), new EduFallbackCallback("\u672a\u5305\u542bEduModule\uff0c\u6682\u65f6\u4e0d\u652f\u6301\u8df3\u8f6c"));
    }

    /**
     * 老师详情
     *
     * @param teacherId 老师id
     */
    public static final void navigateToTeacherDetail(int teacherId) {
        // The id travels under _teacher_id. The target must read that exact key, or the value is
        // lost.
        ARouter.getInstance()
                .build("/edu/teacherdetailactivity")
                .withInt("_teacher_id", teacherId)
                .navigation(AppApplication.getAppContext(), new EduFallbackCallback("\u672a\u5305\u542bEduModule\uff0c\u6682\u65f6\u4e0d\u652f\u6301\u8df3\u8f6c"));
    }

    /**
     * 活动详情
     *
     * @param actId   活动id
     * @param actType 活动类型
     */
    public static final void navigateToActDetail(int actId, int actType) {
        // Both ints go as separate extras, and actType is passed through unchecked.
        ARouter.getInstance()
                .build("/edu/actdetailactivity")
                .withInt("_act_id", actId)
                .withInt("_act_type", actType)
                .navigation(AppApplication.getAppContext(), new EduFallbackCallback("\u672a\u5305\u542bEduModule\uff0c\u6682\u65f6\u4e0d\u652f\u6301\u8df3\u8f6c"));
    }

    /**
     * 好友信息
     *
     * @param userId      用户id
     * @param activity    调用activity
     * @param requestCode requestCode
     */
    public static final void navigateToFriendInfo(int userId, Activity activity, int requestCode) {
        // Passing an activity and requestCode makes ARouter start the screen for a result, which
        // comes back to that activity's onActivityResult.
        ARouter.getInstance()
                .build("/edu/friendinfoactivity")
                .withInt("_user_id", userId)
                .navigation(activity, requestCode, new EduFallbackCallback("\u672a\u5305\u542bEduModule\uff0c\u6682\u65f6\u4e0d\u652f\u6301\u8df3\u8f6c"));
    }

    /**
     * 课程列表
     *
     * @param categoryId   分类id
     * @param categoryName 分类名字
     */
    public static final void navigateToCourseListByCategory(int categoryId, String categoryName) {
        // Sends both _category_id and _category_name to the same course-list screen that
        // navigateToCourseList opens.
        ARouter.getInstance()
                .build("/edu/courselistactivity")
                .withInt("_category_id", categoryId)
                .withString("_category_name", categoryName)
                .navigation(AppApplication.getAppContext(), new EduFallbackCallback("\u672a\u5305\u542bEduModule\uff0c\u6682\u65f6\u4e0d\u652f\u6301\u8df3\u8f6c"));
    }

    /**
     * 用户搜索
     *
     * @param activity    调用activity
     * @param requestCode requestCode
     */
    public static final void navigateToUserSearch(Activity activity, int requestCode) {
        // Started for a result with requestCode, like navigateToFriendInfo, but with no extras.
        ARouter.getInstance()
                .build("/edu/usersearchactivity")
                .navigation(activity, requestCode, new EduFallbackCallback("\u672a\u5305\u542bEduModule\uff0c\u6682\u65f6\u4e0d\u652f\u6301\u8df3\u8f6c"));

    }

    /**
     * 发表社区帖子
     *
     * @param activity    调用activity
     * @param requestCode requestCode
     * @param shareEntity 分享实体
     */
    public static final void navigateToPostCommunity(Activity activity, int requestCode, ShareEntity shareEntity) {
        // withSerializable takes a Serializable, so ShareEntity must implement it for this call to
        // compile. The entity goes under _share.
        ARouter.getInstance()
                .build("/edu/postcommunityactivity")
                .withSerializable("_share", shareEntity)
                .navigation(activity, requestCode, new EduFallbackCallback("\u672a\u5305\u542bEduModule\uff0c\u6682\u65f6\u4e0d\u652f\u6301\u8df3\u8f6c"));
    }

    /**
     * 下单
     *
     * @param orderPostInfo {@link com.obvirio.common.entity.OrderPostInfoEntity}
     * @param activity      调用activity
     * @param requestCode   requestCode
     */
    public static final void navigateToMakeOrder(OrderPostInfoEntity orderPostInfo, Activity activity, int requestCode) {
        // The order info goes under _order_post_info as a Serializable extra, so
        // OrderPostInfoEntity must implement Serializable.
        ARouter.getInstance()
                .build("/edu/makeorderactivity")
                .withSerializable("_order_post_info", orderPostInfo)
                .navigation(activity, requestCode, new EduFallbackCallback("\u672a\u5305\u542bEduModule\uff0c\u6682\u65f6\u4e0d\u652f\u6301\u8df3\u8f6c"));
    }

    /**
     * 老师列表
     */
    public static final void navigateToTeacherList() {
        // Navigates from the application context, which is not an Activity, so this screen cannot
        // return a result.
        ARouter.getInstance()
                .build("/edu/teacherlistactivity")
                .navigation(AppApplication.getAppContext(), new EduFallbackCallback("\u672a\u5305\u542bEduModule\uff0c\u6682\u65f6\u4e0d\u652f\u6301\u8df3\u8f6c"));
    }

    /**
     * 课程详情
     */
    public static final void navigateToCourseDetail(int courseId) {
        // The target must read the id under _course_id.
        ARouter.getInstance()
                .build("/edu/coursedetailactivity")
                .withInt("_course_id", courseId)
                .navigation(AppApplication.getAppContext(), new EduFallbackCallback("\u672a\u5305\u542bEduModule\uff0c\u6682\u65f6\u4e0d\u652f\u6301\u8df3\u8f6c"));
    }

    /**
     * 视频列表
     *
     * @param videoType      视频类型
     * @param videoTypeTitle 视频类型名字
     */
    public static final void navigateToVideoList(int videoType, String videoTypeTitle) {
        // The type code and its display title go under _video_type and _video_type_title.
        ARouter.getInstance()
                .build("/edu/videolistactivity")
                .withInt("_video_type", videoType)
                .withString("_video_type_title", videoTypeTitle)
                .navigation(AppApplication.getAppContext(), new EduFallbackCallback("\u672a\u5305\u542bEduModule\uff0c\u6682\u65f6\u4e0d\u652f\u6301\u8df3\u8f6c"));
    }

    /**
     * 机构列表
     */
    public static final void navigateToInstList() {
        // Another list route with no extras, built the same way as navigateToTeacherList.
        ARouter.getInstance()
                .build("/edu/instlistactivity")
                .navigation(AppApplication.getAppContext(), new EduFallbackCallback("\u672a\u5305\u542bEduModule\uff0c\u6682\u65f6\u4e0d\u652f\u6301\u8df3\u8f6c"));
    }

    /**
     * 机构详情
     *
     * @param instId 机构id
     */
    public static final void navigateToInstDetail(int instId) {
        // The target must read the id under _inst_id.
        ARouter.getInstance()
                .build("/edu/instdetailactivity")
                .withInt("_inst_id", instId)
                .navigation(AppApplication.getAppContext(), new EduFallbackCallback("\u672a\u5305\u542bEduModule\uff0c\u6682\u65f6\u4e0d\u652f\u6301\u8df3\u8f6c"));
    }

    /**
     * 大赛列表
     */
    public static final void navigateToContestList() {
        ARouter.getInstance()
                .build("/edu/contestlistactivity")
                .navigation(AppApplication.getAppContext(), new EduFallbackCallback("\u672a\u5305\u542bEduModule\uff0c\u6682\u65f6\u4e0d\u652f\u6301\u8df3\u8f6c"));
    }

    /**
     * 热点详情
     *
     * @param hotId 热点id
     */
    public static final void navigateToHotDetail(int hotId) {
        // The target must read the id under _hot_id.
        ARouter.getInstance()
                .build("/edu/hotdetailactivity")
                .withInt("_hot_id", hotId)
                .navigation(AppApplication.getAppContext(), new EduFallbackCallback("\u672a\u5305\u542bEduModule\uff0c\u6682\u65f6\u4e0d\u652f\u6301\u8df3\u8f6c"));
    }

    /**
     * 活动列表
     */
    public static final void navigateToActList() {
        ARouter.getInstance()
                .build("/edu/actlistactivity")
                .navigation(AppApplication.getAppContext(), new EduFallbackCallback("\u672a\u5305\u542bEduModule\uff0c\u6682\u65f6\u4e0d\u652f\u6301\u8df3\u8f6c"));
    }

    /**
     * 视频详情
     *
     * @param videoId 视频id
     */
    public static final void navigateToVideoDetail(int videoId) {
        // The target must read the id under _video_id.
        ARouter.getInstance()
                .build("/edu/videodetailactivity")
                .withInt("_video_id", videoId)
                .navigation(AppApplication.getAppContext(), new EduFallbackCallback("\u672a\u5305\u542bEduModule\uff0c\u6682\u65f6\u4e0d\u652f\u6301\u8df3\u8f6c"));
    }

    /**
     * 热点列表
     */
    public static final void navigateToHotList() {
        ARouter.getInstance()
                .build("/edu/hotlistactivity")
                .navigation(AppApplication.getAppContext(), new EduFallbackCallback("\u672a\u5305\u542bEduModule\uff0c\u6682\u65f6\u4e0d\u652f\u6301\u8df3\u8f6c"));
    }

    /**
     * 学习社区
     *
     * @return 学习社区fragment
     */
    public static final Fragment getStudyCommunityFragment() {
        // If the path is missing, onLost shows this route's own message and navigation yields
        // null, so callers must handle a null fragment. The cast throws if the registered target
        // is not a support Fragment.
        Fragment fragment = (Fragment) ARouter.getInstance()
                .build("/edu/studycommunityfragment")
                .navigation(AppApplication.getAppContext(), new EduFallbackCallback("\u672a\u5305\u542bEduModule\uff0c\u4e0d\u80fd\u521d\u59cb\u5316"));

        return fragment;
    }

    /**
     * 朋友圈
     *
     * @return 朋友圈
     */
    public static final Fragment getFriendListFragment() {
        // Same lookup and null handling as getStudyCommunityFragment, for another path.
        Fragment fragment = (Fragment) ARouter.getInstance()
                .build("/edu/friendlistfragment")
                .navigation(AppApplication.getAppContext(), new EduFallbackCallback("\u672a\u5305\u542bEduModule\uff0c\u4e0d\u80fd\u521d\u59cb\u5316"));

        return fragment;
    }

    /**
     * 关注
     *
     * @return 关注fragment
     */
    public static final Fragment getFollowMeFragment() {
        // Same lookup and null handling as getStudyCommunityFragment, for another path.
        Fragment fragment = (Fragment) ARouter.getInstance()
                .build("/edu/followmefragment")
                .navigation(AppApplication.getAppContext(), new EduFallbackCallback("\u672a\u5305\u542bEduModule\uff0c\u4e0d\u80fd\u521d\u59cb\u5316"));

        return fragment;
    }

    /**
     * 搜索首页
     */
    public static final void navigateToSearchIndex() {
        // No extras; the screen opens from the application context.
        ARouter.getInstance()
                .build("/edu/searchindexactivity")
                .navigation(AppApplication.getAppContext(), new EduFallbackCallback("\u672a\u5305\u542bEduModule\uff0c\u6682\u65f6\u4e0d\u652f\u6301\u8df3\u8f6c"));
    }

    /**
     * 社区
     */
    public static final void navigateToCommunity() {
        // No extras; the screen opens from the application context.
        ARouter.getInstance()
                .build("/edu/communityactivity")
                .navigation(AppApplication.getAppContext(), new EduFallbackCallback("\u672a\u5305\u542bEduModule\uff0c\u6682\u65f6\u4e0d\u652f\u6301\u8df3\u8f6c"));
    }

    /**
     * Shared by every route in this class. onLost shows the stored message as a short toast; onArrival does
     * nothing.
     */
    static class EduFallbackCallback extends NavCallback {

        /**
         * Set once at construction; each route passes its own literal.
         */
        private String message;

        public EduFallbackCallback(String message) {
            this.message = message;
        }

        /**
         * Must be overridden because NavCallback leaves onArrival abstract. Nothing is needed once
         * the screen opens.
         */
        @Override
        public void onArrival(Postcard postcard) {

        }

        @Override
        public void onLost(Postcard postcard) {
            ToastUtils.showShortToast(message);
        }
    }

}
