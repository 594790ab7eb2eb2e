/*
 * Integer codes for what a complaint is about, numbered 1 to 7: teacher, contest, activity,
 * community, comment, course and video.
 */
package com.obvirio.usermodule.entity;

import com.obvirio.common.entity.BaseEntity;

public class ComplainType extends BaseEntity {
    public static final int TEACHER = 1;    //老师诉求
    public static final int CONTEST = 2;   //赛事诉求
    public static final int ACT = 3;    //诉求
    public static final int COMMUNITY = 4;  //教育圈诉求
    public static final int COMMENT = 5;    //评论诉求
    public static final int COURSE = 6;
    public static final int VIDEO = 7;
}
