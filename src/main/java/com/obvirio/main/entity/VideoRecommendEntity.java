/*
 * Recommended video item that reports view type 1 and span size 1.
 */
package com.obvirio.main.entity;

public class VideoRecommendEntity extends VideoMultiEntity {
    @Override
    public int getItemType() {
        return 1;
    }

    @Override
    public int getSpanSize() {
        return 1;
    }
}
