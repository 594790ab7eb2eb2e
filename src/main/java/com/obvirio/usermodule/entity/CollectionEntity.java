/*
 * Gson-mapped record of a saved item, holding its type string, title, price, content, cover,
 * comment count and contentId.
 */
package com.obvirio.usermodule.entity;

import com.obvirio.common.entity.BaseEntity;
import com.google.gson.annotations.SerializedName;

public class CollectionEntity extends BaseEntity {
    /**
     * The type field holds one of these strings; "match" is a contest and "study" is the education
     * circle.
     */
    public static final String TYPE_ALL = "all";   //所有
    public static final String TYPE_TEACHER = "teacher";    //名师
    public static final String TYPE_COURSE = "course";   //课程
    public static final String TYPE_CONTEST = "match";   //赛事
    public static final String TYPE_ACT = "activity";
    public static final String TYPE_COMMUNITY = "study";    //教育圈
    public static final String TYPE_INST = "org";
    public static final String TYPE_NEWS = "news";
    public static final String TYPE_VIDEO = "video";

    public String type;
    public String title;
    /**
     * The price stays as the text that was sent and is not parsed to a number here.
     */
    public String price;
    public String content;
    public String cover;

    /**
     * The JSON key comments fills commentCount as a string, not a number.
     */
    @SerializedName(value = "comments")
    public String commentCount;
    public int contentId;
}
