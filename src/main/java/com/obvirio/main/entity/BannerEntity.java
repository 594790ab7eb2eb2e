/*
 * Banner record filled by Gson, where the JSON key "cover" fills picPath; the TYPE_ constants list
 * type codes 1 through 8.
 */
package com.obvirio.main.entity;

import com.obvirio.common.entity.BaseEntity;
import com.obvirio.main.R;
import com.google.gson.annotations.SerializedName;

public class BannerEntity extends BaseEntity {
    public static final int TYPE_TEACHER = 1;
    public static final int TYPE_COURSE = 2;
    public static final int TYPE_ACT = 3;
    public static final int TYPE_CONTEST = 4;
    public static final int TYPE_STUDY = 5;
    public static final int TYPE_VIDEO = 6;
    public static final int TYPE_INST = 7;
    public static final int TYPE_NEWS = 8;

    @SerializedName("cover")
    public String picPath;
    public String title;
    public int type;
    public int objectId;
    /**
     * Placeholder drawable id set when the object is constructed; Gson keeps it unless the JSON
     * has a defaultRes key.
     */
    public int defaultRes = R.drawable.image_null_default;
}
