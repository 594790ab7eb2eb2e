/*
 * Extends the basic user fields; Gson reads "signature" into twitter and "isfocused" into
 * isFollowed, and the other fields by their own names.
 */
package com.obvirio.common.entity;

import com.google.gson.annotations.SerializedName;

/**
 * Title：UserEntity.java <br>
 * Description：用户信息实体类 <br>
 */
public class UserEntity extends BaseUserEntity{

    public int userId;
    public String studentPhoto;
    public String userName;
    @SerializedName(value = "signature")
    public String twitter;

    @SerializedName(value = "isfocused")
    public boolean isFollowed;

}
