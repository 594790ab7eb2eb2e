/*
 * Gson-mapped message item with a read flag, title, text, creation time, user id and type string.
 */
package com.obvirio.usermodule.entity;

import com.obvirio.common.entity.BaseEntity;

public class SysMessageEntity extends BaseEntity {
    /**
     * The type strings are comment and sys, plus the same item-kind strings used by collections
     * and comments.
     */
    public static final String TYPE_COMMENT = "comment"; //我的评论
    public static final String TYPE_SYS = "sys";    //系统通知
    public static final String TYPE_TEACHER = "teacher";    //名师
    public static final String TYPE_COURSE = "course";   //课程
    public static final String TYPE_CONTEST = "match";   //赛事
    public static final String TYPE_COMMUNITY = "study";    //教育圈
    public static final String TYPE_NEWS = "news";
    public static final String TYPE_VIDEO = "video";
    public static final String TYPE_ACTIVITY = "activity";

    /**
     * haveRead is false unless the JSON or code sets it.
     */
    public boolean haveRead;    //是否已读
    public String title;
    public String text;
    public long createDate;
    public int userId;
    public String type;

}
