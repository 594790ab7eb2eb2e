/*
 * Gson-mapped complaint record: the title of the item complained about, the reason, the fee paid,
 * the state, the platform's remark, and the enrolment, start, end and record dates.
 */
package com.obvirio.usermodule.entity;

import com.obvirio.common.entity.BaseEntity;
import com.google.gson.annotations.SerializedName;

public class ComplainEntity extends BaseEntity {

    /**
     * States 1 to 7 run from pending through handling and appeal; no constant uses 8, and 9 means
     * withdrawn.
     */
    public final static int STATUS_WAITING_HANDLE = 1;  //待处理
    public final static int STATUS_HANDING = 2; //处理中
    public final static int STATUS_SUCCESS = 3; //处理通过
    public final static int STATUS_FAILED = 4;  //处理驳回
    public final static int STATUS_APPEALING = 5;   //申诉中
    public final static int STATUS_APPEAL_SUCCESS = 6;  //申诉成功
    public final static int STATUS_APPEAL_FAILED = 7;   //申诉失败
    public final static int STATUS_CANCELED = 9;    //已撤销

    public String avatar;   //头像
    /**
     * The JSON key money is read into paidFee as a float.
     */
    @SerializedName(value = "money")
    public float paidFee;
    @SerializedName(value = "title")
    public String complainedTitle;    //名师 ，关联的课程、赛事、活动标题
    public String description;    //理由
    @SerializedName(value = "name")
    public String ptName;
    public String ptId;
    /**
     * The JSON key state is read into status, whose codes are the STATUS_ constants above.
     */
    @SerializedName(value = "state")
    public int status;
    /**
     * The JSON key remark holds the platform's opinion and is read into platIdea.
     */
    @SerializedName(value = "remark")
    public String platIdea;
    public long enrolDate;
    public long startDate;
    public long endDate;
    public long date;
}
