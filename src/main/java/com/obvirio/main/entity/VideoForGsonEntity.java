/*
 * Raw video home payload. VideoHomePresenter turns topList into separate items and each other list
 * into one titled section, with orgList feeding instList.
 */
package com.obvirio.main.entity;

import com.obvirio.common.entity.BaseEntity;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class VideoForGsonEntity extends BaseEntity {
    public List<VideoRecommendEntity> topList;
    public List<VideoNormalEntity> matchList;
    public List<VideoNormalEntity> teacherList;
    @SerializedName("orgList")
    public List<VideoNormalEntity> instList;
    public List<VideoNormalEntity> courseList;
    public List<VideoNormalEntity> activityList;
}
