/*
 * Gson-mapped comment record with a type string, title, text and a long date.
 */
package com.obvirio.usermodule.entity;

import com.obvirio.common.entity.BaseEntity;

public class CommentEntity extends BaseEntity {

    /**
     * These are the same type strings as in the collection record, so "match" is a contest and
     * "study" is the education circle.
     */
    public static final String TYPE_ALL = "all";   //所有
    public static final String TYPE_TEACHER = "teacher";    //名师
    public static final String TYPE_COURSE = "course";   //课程
    public static final String TYPE_CONTEST = "match";   //赛事
    public static final String TYPE_COMMUNITY = "study";    //教育圈
    public static final String TYPE_NEWS = "news";
    public static final String TYPE_VIDEO = "video";
    public static final String TYPE_ACT = "activity";

    public String type;
    public String title;
    public String text;
    public long date;
}
