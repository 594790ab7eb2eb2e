package com.obvirio.common.entity;

/**
 * Description：分享到社区 类型
 */
public class ShareToCommunityType {
    /**
     * activity,study,match,course,teacher
     */
    /**
     * 动态
     */
    public static final String COMMUNITY = "study";
    /**
     * 活动
     */
    public static final String ACTIVITY = "activity";
    /**
     * 课程
     */
    public static final String COURSE = "course";
    /**
     * 赛事
     */
    public static final String CONTEST = "match";
    /**
     * 老师
     */
    public static final String TEACHER = "teacher";
    /**
     * 视频
     */
    public static final String VIDEO = "video";

}
