/*
 * Plain video item that reports view type 0 and span size 0.
 */
package com.obvirio.main.entity;

public class VideoNormalEntity extends VideoMultiEntity {
    @Override
    public int getItemType() {
        return 0;
    }

    @Override
    public int getSpanSize() {
        return 0;
    }
}
