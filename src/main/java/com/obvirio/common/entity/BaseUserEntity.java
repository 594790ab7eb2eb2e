/*
 * Basic user profile fields added to the id-bearing base entity; JSON "sex" is read into the
 * boolean gender.
 */
package com.obvirio.common.entity;

import com.google.gson.annotations.SerializedName;

/**
 * Title：BaseUserEntity.java <br>
 * Description：用户信息基本字段<br>
 */
public class BaseUserEntity extends BaseEntity{
    public String nickName;
    public String realName;
    public String name;

    public String tel;
    public String avatar;

    @SerializedName(value = "sex")
    public boolean gender;
}
