/*
 * Institution profile decoded by Gson. Several server keys arrive under other names; for example,
 * orgName becomes instName, photo becomes pic, file becomes qulification, signature becomes
 * twitter, listenNum becomes listenerNum and isfocused becomes isFollowed. type is a boolean read
 * from orgType. lat and lng are doubles and stay 0.0 when absent. collected, name, account and the
 * fields without annotations read JSON keys of the same name.
 */
package com.obvirio.edumodule.entity;

import com.obvirio.common.entity.BaseEntity;
import com.google.gson.annotations.SerializedName;

/**
 * 教育机构信息
 */
public class InstituteEntity extends BaseEntity {
    /**
     * 经度
     */
    public double lng;
    /**
     * 机构名称
     */
    @SerializedName(value = "orgName")
    public String instName;

    /**
     * 纬度
     */
    public double lat;

    /**
     * 机构级别
     */
    public int level;

    /**
     * 机构图标
     */
    @SerializedName(value = "photo")
    public String pic;

    /**
     * 资质
     */
    @SerializedName(value = "file")
    public String qulification;

    /**
     * No key mapping, so it reads the JSON key chara as plain text.
     */
    public String chara;

    /**
     * Reads the JSON key honor as plain text.
     */
    public String honor;

    /**
     * 机构主题插图
     */
    public String cover;

    /**
     * 宣言
     */
    @SerializedName(value = "signature")
    public String twitter;

    /**
     * 机构描述
     */
    public String description;

    /**
     * 区域
     */
    public String areaName;

    /**
     * 地址
     */
    public String address;

    /**
     * 联系电话
     */
    public String tel;

    /**
     * 类型 0：个人，1：机构
     */
    @SerializedName(value = "orgType")
    public boolean type;

    /**
     * 用户名
     */
    public String account;

    /**
     * 用户真实名
     */
    public String name;

    /**
     * 负责人
     */
    public String headname;

    /**
     * 倾听数
     */
    @SerializedName(value = "listenNum")
    public int listenerNum;

    /**
     * 学生数
     */
    public int studentNum;

    /**
     * 我是否倾听
     */
    @SerializedName(value = "isfocused")
    public boolean isFollowed;

    /**
     * 我是否收藏
     */
    public boolean collected;
}
