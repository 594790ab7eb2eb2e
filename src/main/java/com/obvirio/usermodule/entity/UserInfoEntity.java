/*
 * Full user profile that adds birthday, contact details, points, counts and favourite categories
 * to the shared user record.
 */
package com.obvirio.usermodule.entity;

import com.obvirio.common.entity.UserEntity;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UserInfoEntity extends UserEntity {
    public long birthday;
    public String email;
    public String password;
    public int point;
    @SerializedName(value = "address")
    public String defAddress;
    public int commentCount;
    public int collectCount;
    public int msgCount;
    /**
     * The favourite category list comes from the JSON key courseName.
     */
    @SerializedName(value = "courseName")
    public List<FavoCategoryEntity> favoCateories;
}
