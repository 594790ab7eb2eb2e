/*
 * Recommendation payload that groups teacher, course, institution, contest, activity and news
 * lists; the hotOrg, match and news JSON keys map to renamed fields.
 */
package com.obvirio.main.entity;

import com.obvirio.common.entity.BaseEntity;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HomeRecommendEntity extends BaseEntity {
    public List<HomeTeacherEntity> teacher;
    public List<HomeCourseEntity> course;
    @SerializedName("hotOrg")
    public List<HomeInstEntity> institutes;
    @SerializedName("match")
    public List<HomeContestEntity> contest;
    public List<HomeActEntity> act;
    @SerializedName("news")
    public List<HomeHotEntity> hot;
}
