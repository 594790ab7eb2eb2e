/*
 * Login result that maps the JSON keys name, userToken and pw to account, userToken and password.
 */
package com.obvirio.usermodule.entity;

import com.obvirio.common.entity.BaseEntity;
import com.google.gson.annotations.SerializedName;

public class LoginResultEntity extends BaseEntity {
    @SerializedName(value = "name")
    public String account;
    public String userToken;
    @SerializedName(value = "pw")
    public String password;
}
