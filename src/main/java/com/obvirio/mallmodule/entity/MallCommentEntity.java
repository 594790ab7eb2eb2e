/*
 * One goods comment with date, text, avatar and nickname; level is read from key grade.
 */
package com.obvirio.mallmodule.entity;

import com.obvirio.common.entity.BaseEntity;
import com.google.gson.annotations.SerializedName;

public class MallCommentEntity extends BaseEntity {
    public MallDateEntity date;
    public String text;
    @SerializedName(value = "grade")
    public int level;
    public String avatar;
    public String nickName;
    public String url;
    public int totalCount;
}
