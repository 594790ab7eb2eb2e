/*
 * Home list item for one activity, read from the actTitle and actPic keys; it reports item type 5
 * and span 6.
 */
package com.obvirio.main.entity;

import com.google.gson.annotations.SerializedName;

public class HomeActEntity extends HomeMultiItemEntity {
    public int actId;

    @SerializedName("actTitle")
    public String title;
    @SerializedName("actPic")
    public String pic;

    @Override
    public int getItemType() {
        return 5;
    }

    @Override
    public int getSpanSize() {
        return 6;
    }
}
