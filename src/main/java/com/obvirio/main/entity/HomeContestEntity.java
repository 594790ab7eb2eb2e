/*
 * Contest item read from the matchPic and matchTitle keys, with type 4 and span 10, so two of them
 * fill a span of 20.
 */
package com.obvirio.main.entity;

import com.google.gson.annotations.SerializedName;

public class HomeContestEntity extends HomeMultiItemEntity {
    public int matchId;

    @SerializedName("matchPic")
    public String pic;
    @SerializedName("matchTitle")
    public String title;

    @Override
    public int getItemType() {
        return 4;
    }

    @Override
    public int getSpanSize() {
        return 10;
    }
}
