/*
 * Recorded video entry with its price, payment state, publisher and interaction flags, decoded by
 * Gson. The TYPE_* codes are the values to compare type against; TYPE_RECOMMEND is -1 and the
 * others run from 1 to 4.
 */
package com.obvirio.edumodule.entity;

import com.obvirio.comment.entity.Comment;
import com.obvirio.common.entity.BaseEntity;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class VideoEntity extends BaseEntity {

    /**
     * 热门录播
     */
    public static final int TYPE_RECOMMEND = -1;
    /**
     * 课程录播
     */
    public static final int TYPE_COURSE = 1;
    /**
     * 赛事录播
     */
    public static final int TYPE_CONTEST = 2;
    /**
     * 活动录播
     */
    public static final int TYPE_ACT = 3;

    /**
     * 教师录播
     */
    public static final int TYPE_TEACHER = 4;

    public String name;

    public String description;

    public String url;

    /**
     * Play count, read from the JSON key person.
     */
    @SerializedName(value = "person")
    public int playTimes;

    /**
     * 录播费用
     */
    @SerializedName(value = "money")
    public float price;

    /**
     * Read from paid; it stays false when the key is absent.
     */
    @SerializedName(value = "paid")
    public boolean hasPaid;

    @SerializedName(value = "orgName")
    public String publisherName;

    /**
     * A String read from ptid, while the ids in other entities are ints.
     */
    @SerializedName(value = "ptid")
    public String publisherId;

    @SerializedName(value = "avatar")
    public String publisherAvatar;

    public long publishDate;

    /**
     * 主题配图
     */
    @SerializedName(value = "cover")
    public String pic;

    /**
     * 录播特点
     */
    public String chara;

    /**
     * Stays 0 when the JSON has no type key, and 0 matches no TYPE_* constant.
     */
    public int type;

    /**
     * 评论
     */
    public List<Comment> commentList;

    /**
     * 是否收藏
     */
    public boolean collected;
    /**
     * Read from the JSON key thumb, separately from collected.
     */
    public boolean thumb;
}
