/*
 * Share payload; Gson maps JSON "text" to content and "cover" to pic, and the other fields by
 * name.
 */
package com.obvirio.common.entity;

import com.google.gson.annotations.SerializedName;

/**
 * Description：分享Entity
 */
public class ShareEntity extends BaseEntity{
    public String title;
    @SerializedName(value = "text")
    public String content;
    @SerializedName(value = "cover")
    public String pic;
    public String url;
    public String type;
}
