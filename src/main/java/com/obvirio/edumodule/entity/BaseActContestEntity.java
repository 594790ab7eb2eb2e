/*
 * Shared data model for activities and contests, filled from JSON by Gson. @SerializedName maps
 * server keys onto local names; for example, state becomes status, personNum becomes leftNum and
 * palmteacherId becomes instId. Fields without the annotation read the JSON key of the same name.
 * The STATUS_* and TYPE_* constants are the values to compare status and type against. status
 * starts at STATUS_ALL (-1), so it stays -1 until a state value is set. STATUS_DISABLE (9) is not
 * in the list in the field's own doc. ActEntity and ContestEntity copy these public fields by
 * name.
 */
package com.obvirio.edumodule.entity;

import com.obvirio.common.entity.BaseEntity;
import com.google.gson.annotations.SerializedName;

/**
 * 活动赛事基础信息
 */
public class BaseActContestEntity extends BaseEntity {
    /**
     * 未发布
     */
    public static final int STATUS_NEW = 0;
    /**
     * 待审核
     */
    public static final int STATUS_WAITING = 1;
    /**
     * 可报名
     */
    public static final int STATUS_PUBLISHED = 2;
    /**
     * 已拒绝
     */
    public static final int STATUS_REJECTED = 3;
    /**
     * 已开始
     */
    public static final int STATUS_STARTED = 4;
    /**
     * 已结束
     */
    public static final int STATUS_OVERED = 5;

    /**
     * 已停用
     */
    public static final int STATUS_DISABLE = 9;

    /**
     * 全部
     */
    public static final int STATUS_ALL = -1;

    /**
     * 种类(号召(活动):activity，赛事：match)
     */
    public String type;
    /**
     * Value of type for an activity; compare with equals, not ==.
     */
    public static final String TYPE_ACT = "activity";
    /**
     * Value of type for a contest.
     */
    public static final String TYPE_CONTEST = "match";
    /**
     * 地区id
     */
    public int areaId;

    /**
     * Has no key mapping, so it reads the JSON key areaName. Nothing here ties it to areaId.
     */
    public String areaName;
    /**
     * 结束时间
     */
    public long endDate;

    /**
     * 是否重要活动
     */
    public boolean important;
    /**
     * Read from its own JSON key, isimportant, separately from important. Nothing here keeps the
     * two in step.
     */
    public boolean isimportant;

    /**
     * 教育机构名称
     */
    @SerializedName(value = "orgName")
    public String instName;
    /**
     * 机构id
     */
    @SerializedName(value = "palmteacherId")
    public int instId;
    /**
     * 机构详情
     */
    @SerializedName(value = "orgDetail")
    public String instDetail;
    /**
     * 报名要求
     */
    public String enrolRequirement;

    /**
     * 封面
     */
    public String coverPhoto;
    /**
     * 剩余人数
     */
    @SerializedName(value = "personNum")
    public int leftNum;
    /**
     * 标题
     */
    public String title;
    /**
     * 已报名人数
     */
    @SerializedName(value = "enrolCount")
    public int enrolledNum;
    /**
     * 课程类型id
     */
    public String courseTypeId;
    /**
     * 课程类型名称
     */
    public String courseTypeName;
    /**
     * 开始时间
     */
    public long startDate;
    /**
     * 点赞数
     */
    public int likes;
    /**
     * 踩数
     */
    public int hates;
    /**
     * 经度
     */
    public double lng;
    /**
     * 纬度
     */
    public double lat;
    /**
     * 简介
     */
    @SerializedName(value = "sketch")
    public String briefIntroduction;
    /**
     * 详细描述
     */
    public String description;
    /**
     * 地址
     */
    public String address;
    /**
     * Read from the JSON key cover, independently of coverPhoto.
     */
    public String cover;
    /**
     * 状态(0 未发布、1 待审核、2 可以报名 ，3 已拒绝 、4 已开始 、5 已结束)
     */
    @SerializedName(value = "state")
    public int status = STATUS_ALL;
    /**
     * 是否收藏
     */
    @SerializedName(value = "collected")
    public boolean isCollected;

    /**
     * 是否点赞
     */
    @SerializedName(value = "thumb")
    public boolean isThumb;
    /**
     * 报名费用
     */
    public float enrolMoney;
    /**
     * 发布时间
     */
    public long publishDate;
}
