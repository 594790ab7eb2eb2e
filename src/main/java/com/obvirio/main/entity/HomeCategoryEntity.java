/*
 * Category tile read from the name and photo keys; five tiles of span 4 add up to 20, the span
 * most other home items use.
 */
package com.obvirio.main.entity;

import com.google.gson.annotations.SerializedName;

public class HomeCategoryEntity extends HomeMultiItemEntity {
    public static final int COLUMN_COUNT = 5;

    @SerializedName("name")
    public String title;
    @SerializedName("photo")
    public String pic;

    @Override
    public int getItemType() {
        return 0;
    }

    @Override
    public int getSpanSize() {
        return 4;
    }
}
