/*
 * Gson-mapped point history entry: operation, description, time, change and balance.
 */
package com.obvirio.usermodule.entity;

import com.obvirio.common.entity.BaseEntity;
import com.google.gson.annotations.SerializedName;

public class PointRecordEntity extends BaseEntity {

    /**
     * TYPE_ALL is -1 for listing every record; 1 is income and 2 is spending.
     */
    public final static int TYPE_ALL = -1;   //所有
    public final static int TYPE_INCOME = 1; //收入
    public final static int TYPE_CONSUME = 2;  //消费

    @SerializedName(value = "operate")
    public String operation;//操作
    /**
     * The JSON key type is read into desc as a string, so it is not the TYPE_ integers above.
     */
    @SerializedName(value = "type")
    public String desc; //描述
    @SerializedName(value = "createdate")
    public long time;   //时间
    @SerializedName(value = "point")
    public int variablePoint;  //变动值
    public int balance; //余额
}
