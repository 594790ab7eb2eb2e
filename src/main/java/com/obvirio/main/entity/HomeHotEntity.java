/*
 * News item for the home list, filled from newsId and the news-prefixed keys, with item type 6 and
 * span 20.
 */
package com.obvirio.main.entity;

import com.google.gson.annotations.SerializedName;

public class HomeHotEntity extends HomeMultiItemEntity {

    public int newsId;
    public String type;
    @SerializedName("newsTitle")
    public String title;
    @SerializedName("newsCover")
    public String pic;
    /**
     * Read from newsTime as a long, while detail and type keep their JSON names.
     */
    @SerializedName("newsTime")
    public long createDate;
    @SerializedName("newsLikes")
    public int likeCount;
    public String detail;
    @SerializedName("newsComments")
    public int commentCount;

    @Override
    public int getItemType() {
        return 6;
    }

    @Override
    public int getSpanSize() {
        return 20;
    }
}
