/*
 * Combined banners and built video items delivered to the video home screen.
 */
package com.obvirio.main.entity;

import com.obvirio.common.entity.BaseEntity;

import java.util.List;

public class VideoHomeDataEntity extends BaseEntity {
    public List<BannerEntity> banners;
    public List<VideoMultiEntity> videoList;
}
