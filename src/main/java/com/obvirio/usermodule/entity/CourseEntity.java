/*
 * Gson-mapped course record; several JSON keys fill fields with other names, for example
 * teacherName fills instName and chara fills desc.
 */
package com.obvirio.usermodule.entity;

import com.obvirio.common.entity.BaseEntity;
import com.google.gson.annotations.SerializedName;

public class CourseEntity extends BaseEntity {

    /**
     * STATUS_ALL is -1, a filter value for every status; the codes 2, 4 and 5 are the same as the
     * activity and contest codes.
     */
    public final static int STATUS_ALL = -1;    //所有
    public final static int STATUS_NOT_STARTED = 2; //报名进行中
    public final static int STATUS_UNDER_WAY = 4; //进行中
    public final static int STATUS_OVER = 5;  //已结束

    @SerializedName(value = "courseName")
    public String name; //名称
    public String typeName; //分类
    @SerializedName(value = "chara")
    public String desc; //描述
    @SerializedName(value = "teacherName")
    public String instName; //机构名
    @SerializedName(value = "teacherCover")
    public String instPic;  //机构头像
    @SerializedName(value = "money")
    public float price; //价格
    public int status;
    public long enrolDate;

    public int courseId;
    /**
     * teachername is separate from instName, which takes the JSON key teacherName; Gson matches
     * key names case by case.
     */
    public String teachername;
    public String teacherId;
    public int typeId;
}
