/*
 * Gson-mapped fields shared by activities and contests: the JSON keys name, cover, enrolDate and
 * money fill title, cover, time and price.
 */
package com.obvirio.usermodule.entity;

import com.obvirio.common.entity.BaseEntity;
import com.google.gson.annotations.SerializedName;

public class BaseActContestEntity extends BaseEntity {

    /**
     * The status codes are 2, 4 and 5, with no constant for 1 or 3.
     */
    public final static int TYPE_NOT_STARTED = 2; //报名进行中
    public final static int TYPE_UNDER_WAY = 4; //进行中
    public final static int TYPE_OVER = 5;  //已结束

    @SerializedName(value = "name")
    public String title;
    public String cover;
    /**
     * The JSON key enrolDate fills time as a long.
     */
    @SerializedName(value = "enrolDate")
    public long time;
    @SerializedName(value = "money")
    public float price;
}
