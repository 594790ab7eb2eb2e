package com.obvirio.usermodule.entity;

import com.obvirio.common.entity.BaseEntity;
import com.google.gson.a.c;

public class VideoEntity extends BaseEntity {
    @c(a = "cover")
    public String pic;
    public String name;
    @c(a = "person")
    public int playTimes;
    /**
     * type is an int here, unlike the String type fields of the other entities.
     */
    public int type;
    @c(a = "money")
    public float price;
}
