/*
 * Course record filled by Gson, which renames several JSON keys such as courseName, enrolCount,
 * appointMoney and enrolMoney. Unlike the other home items it is not a multi-item entity; instead
 * HomeCourseListEntity carries lists of it.
 */
package com.obvirio.main.entity;

import com.obvirio.common.entity.BaseEntity;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HomeCourseEntity extends BaseEntity {
    @SerializedName("cover")
    public String pic;
    @SerializedName("courseName")
    public String name;
    @SerializedName("enrolCount")
    public int enrollCount;
    public String character;
    public String type;
    public String content;
    public int times;
    public double lat;
    public double lng;
    public int level;
    public String address;
    @SerializedName("appointMoney")
    public float reserveMoney;
    @SerializedName("enrolMoney")
    public float enrollMoney;
    public int status;
    public List<UserBasicInfoEntity> users;
    public int entryNumber;
    /**
     * Filled from the teacherId key and stored as a long.
     */
    @SerializedName("teacherId")
    public long instId;
    @SerializedName("teacherName")
    public String instName;
}
