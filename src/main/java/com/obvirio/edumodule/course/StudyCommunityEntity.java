/*
 * Gson-mapped record for a study community share post, holding author details, the shared item and
 * its counters. The @SerializedName annotations map JSON keys onto differently named fields; for
 * example "signature" fills userTwitter, "thumb" fills beenThumb and "orgType" is read as a
 * boolean.
 */
package com.obvirio.edumodule.course;

import com.obvirio.common.entity.BaseEntity;
import com.google.gson.annotations.SerializedName;

public class StudyCommunityEntity extends BaseEntity {

    public String userName;

    @SerializedName("avatar")
    public String userAvatar;

    @SerializedName("signature")
    public String userTwitter;

    @SerializedName("cover")
    public String sharePic;

    @SerializedName("contentId")
    public int shareId;

    @SerializedName("name")
    public String shareTitle;

    public String content;

    @SerializedName("type")
    public String shareType;

    public String file;

    public int userId;

    public boolean beenFollowed = true;

    @SerializedName("thumb")
    public boolean beenThumb;

    @SerializedName("orgType")
    public boolean isShareSoleTeacher;

    public long createDate;

    @SerializedName("comments")
    public int commentCount;

    public int shareCount;

    public int likes;

    public int hates;
}
