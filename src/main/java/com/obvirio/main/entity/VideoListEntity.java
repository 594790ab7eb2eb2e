/*
 * Groups one section's videos into a single item of type 2 with span 2.
 */
package com.obvirio.main.entity;

import java.util.List;

public class VideoListEntity extends VideoMultiEntity {
    public List<VideoNormalEntity> videoEntities;

    @Override
    public int getItemType() {
        return 2;
    }

    @Override
    public int getSpanSize() {
        return 2;
    }
}
