/*
 * Section header item that adds a title and right-hand text, and reports view type 3 and span size
 * 2.
 */
package com.obvirio.main.entity;

public class VideoSectionEntity extends VideoMultiEntity {

    /**
     * 标题
     */
    public String sectionTitle;

    /**
     * 右侧描述
     */
    public String rightDesc;

    @Override
    public int getItemType() {
        return 3;
    }

    @Override
    public int getSpanSize() {
        return 2;
    }
}
