/*
 * Base for the video list items shown by a multi-type list adapter. Gson fills the shared fields
 * from JSON, mapping the keys cover, money and person onto pic, price and playTimes. Each subclass
 * supplies its view type through getItemType and a span size.
 */
package com.obvirio.main.entity;

import com.obvirio.common.entity.BaseEntity;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.annotations.SerializedName;

public abstract class VideoMultiEntity extends BaseEntity implements MultiItemEntity {

    public static final int SECTION_TYPE_RECOMMEND = -1;
    public static final int SECTION_TYPE_COURSE = 1;
    public static final int SECTION_TYPE_CONTEST = 2;
    public static final int SECTION_TYPE_ACT = 3;
    public static final int SECTION_TYPE_TEACHER = 4;
    public static final int SECTION_TYPE_INST = 5;

    /**
     * 视频类型
     */
    public int type;

    /**
     * 视频图片地址
     */
    @SerializedName("cover")
    public String pic;

    /**
     * 视频名称
     */
    public String name;

    /**
     * 视频价格
     */
    @SerializedName("money")
    public float price;

    /**
     * 播放次数
     */
    @SerializedName("person")
    public int playTimes;

    /**
     * The subclasses in this package return fixed values: 0 for normal, 1 for recommend and 2 for
     * section items.
     */
    public abstract int getSpanSize();
}
