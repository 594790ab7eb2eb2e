/*
 * Gson-mapped video item; the JSON keys cover, person and money fill pic, playTimes and price.
 */
package com.obvirio.usermodule.entity;

import com.obvirio.common.entity.BaseEntity;
import com.google.gson.annotations.SerializedName;

public class VideoEntity extends BaseEntity {
    @SerializedName(value = "cover")
    public String pic;
    public String name;
    /**
     * playTimes is read from the JSON key person as an int.
     */
    @SerializedName(value = "person")
    public int playTimes;
    public int type;
    @SerializedName(value = "money")
    public float price;
}
