/*
 * Teacher profile decoded by Gson. @SerializedName maps server keys to local names; for example,
 * nation becomes ethnicity, schoolAge becomes expYear, collegeType becomes education, photo
 * becomes avatar, isfocused becomes isFollowed, likes becomes likeNum and listenNum becomes
 * listenerNum. lat and lng start at 1000, outside any real coordinate range (latitude ±90,
 * longitude ±180). So a remaining 1000 can never be a real coordinate.
 */
package com.obvirio.edumodule.entity;

import com.obvirio.common.entity.BaseEntity;
import com.obvirio.common.entity.UserEntity;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TeacherEntity extends BaseEntity {
    /**
     * 名字
     */
    public String name;

    /**
     * 民族
     */
    @SerializedName(value = "nation")
    public String ethnicity;

    /**
     * 国籍
     */
    public String nationality;

    /**
     * 教龄
     */
    @SerializedName(value = "schoolAge")
    public int expYear;

    /**
     * 性别
     */
    public boolean sex;

    /**
     * 学历
     */
    @SerializedName(value = "collegeType")
    public String education;

    /**
     * 毕借学校
     */
    public String college;

    /**
     * 主题插图
     */
    @SerializedName(value = "cover")
    public String pic;

    /**
     * 简介
     */
    public String chara;

    /**
     * 请求坐标纬度
     */
    public double lat = 1000;

    /**
     * 请求坐标经度
     */
    public double lng = 1000;

    /**
     * 地址
     */
    public String address;

    /**
     * 个人宣言
     */
    @SerializedName(value = "signature")
    public String twitter;

    /**
     * 个人简介
     */
    public String description;

    /**
     * 电话
     */
    public String tel;

    /**
     * 头像
     */
    @SerializedName(value = "photo")
    public String avatar;

    /**
     * 是否关注
     */
    @SerializedName(value = "isfocused")
    public boolean isFollowed;

    /**
     * Has no key mapping, so it reads the JSON key studentNum.
     */
    public int studentNum;

    /**
     * 喜欢数
     */
    @SerializedName(value = "likes")
    public int likeNum;

    /**
     * 倾听数
     */
    @SerializedName(value = "listenNum")
    public int listenerNum;

    /**
     * 打分
     */
    public int level;

    /**
     * 所在区域
     */
    public String areaName;

    /**
     * A String, while expYear is an int.
     */
    public String age;

    public String orgName;
    /**
     * A String here, unlike the boolean type in InstituteEntity.
     */
    public String orgType;
    public boolean thumb;
    public boolean collected;
    /**
     * Read from the JSON key top.
     */
    @SerializedName(value = "top")
    public boolean isRecommend;

    /**
     * 荣誉
     */
    public String honor;

    /**
     * Read from the JSON key img, separately from pic (cover) and avatar (photo).
     */
    public String img;

    /**
     * 课程参与用户
     */
    @SerializedName(value = "userPhotoList")
    public List<UserEntity> enrolledUsers;

    /**
     * 用户账号
     */
    public String account;
}
