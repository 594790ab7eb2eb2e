/*
 * Course record decoded by Gson, with the course itself, its institution, its teacher, enrolled
 * users and comments. @SerializedName renames server keys: org* keys fill the soleTeacher* fields
 * and staff* keys fill the staffTeacher* fields. Other keys are renamed too; for example,
 * enrolNumber becomes leftNumber, cover becomes pic, link becomes tempListenLink and top becomes
 * isReccommend. lng and lat are Strings here, unlike the doubles in BaseActContestEntity.
 */
package com.obvirio.edumodule.entity;

import com.obvirio.comment.entity.Comment;
import com.obvirio.common.entity.BaseEntity;
import com.obvirio.common.entity.UserEntity;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The STATUS_* constants add STATUS_PASSED (6) and STATUS_OFF_LINE (9) to the 0–5 set shared with
 * activities. status has no initializer, so a record without a state key reads 0, which equals
 * STATUS_NEW. soleTeacherId and staffTeacherId start at -1, so a course whose JSON lacks ptId or
 * staffId keeps -1 in that id rather than 0.
 */
public class CourseEntity extends BaseEntity {
    /**
     * 未发布
     */
    public static final int STATUS_NEW = 0;
    /**
     * 待审核
     */
    public static final int STATUS_CHECKING = 1;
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
    public static final int STATUS_OVER = 5;

    /**
     * 已通过
     */
    public static final int STATUS_PASSED = 6;

    /**
     * 已下架
     */
    public static final int STATUS_OFF_LINE = 9;

    /**
     * 课程名称
     */
    public String courseName;

    /**
     * 课程级别
     */
    public int level;

    /**
     * 类型名称
     */
    public String typeName;

    /**
     * 报名结束时间
     */
    public long endDate;

    /**
     * 点赞数
     */
    public int likes;

    /**
     * 报名人数
     */
    public int enrolCount;

    /**
     * 剩余名额
     */
    @SerializedName(value = "enrolNumber")
    public int leftNumber;

    /**
     * 课程时间
     */
    public String times;

    /**
     * 机构名称
     */
    @SerializedName(value = "orgName")
    public String soleTeacherName;

    /**
     * 教师姓名
     */
    @SerializedName(value = "staffName")
    public String staffTeacherName;

    /**
     * 机构id
     */
    @SerializedName(value = "ptId")
    public int soleTeacherId = -1;

    /**
     * 教师id
     */
    @SerializedName(value = "staffId")
    public int staffTeacherId = -1;

    /**
     * 机构学历
     */
    @SerializedName(value = "orgCollegeType")
    public String soleTeacherEdu;

    /**
     * 教师学历
     */
    @SerializedName(value = "staffCollegeType")
    public String staffTeacherEdu;

    /**
     * 机构毕留校
     */
    @SerializedName(value = "orgCollege")
    public String soleTeacherCollege;

    /**
     * 教师毕留校
     */
    @SerializedName(value = "staffCollege")
    public String staffTeacherCollege;

    /**
     * 机构个人简介
     */
    @SerializedName(value = "orgChara")
    public String soleTeacherDesc;

    /**
     * 教师个人简介
     */
    @SerializedName(value = "staffChara")
    public String staffTeacherDesc;

    /**
     * 机构头像
     */
    @SerializedName(value = "orgcover")
    public String soleTeacherAvatar;

    /**
     * 教师头像
     */
    @SerializedName(value = "staffPhoto")
    public String staffTeacherAvatar;

    /**
     * 报名参与用户
     */
    public List<UserEntity> users;

    /**
     * 课程主题插图
     */
    @SerializedName(value = "cover")
    public String pic;

    /**
     * 课程状态
     */
    @SerializedName(value = "state")
    public int status;

    /**
     * 课程标签
     */
    @SerializedName(value = "chara")
    public String feature;

    /**
     * 机构等级
     */
    @SerializedName(value = "orgLevel")
    public int instLevel;

    /**
     * 课程链接
     */
    @SerializedName(value = "link")
    public String tempListenLink;

    /**
     * 课程费用
     */
    @SerializedName(value = "enrolMoney")
    public float enrolFee;

    /**
     * 定金费用
     */
    @SerializedName(value = "appointMoney")
    public float reserveFee;

    /**
     * 是否推荐
     */
    @SerializedName(value = "top")
    public boolean isReccommend;

    /**
     * 评论
     */
    public List<Comment> comments;

    /**
     * 收藏标识
     */
    @SerializedName(value = "collected")
    public boolean isCollected;

    /**
     * 地址
     */
    public String address;

    /**
     * 经度
     */
    public String lng;

    /**
     * 纬度
     */
    public String lat;

    /**
     * 课程介绍
     */
    public String content;

    /**
     * 点踩人数
     */
    public int hates;

    /**
     * 创建时间
     */
    public long publishDate;

    /**
     * 开始时间
     */
    public long startDate;

}
