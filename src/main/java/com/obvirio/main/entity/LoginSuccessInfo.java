/*
 * Login result holding account and password from the name and pw keys, plus the user token and the
 * cadre flag.
 */
package com.obvirio.main.entity;

import com.obvirio.common.entity.BaseEntity;
import com.google.gson.annotations.SerializedName;

public class LoginSuccessInfo extends BaseEntity {
    @SerializedName("name")
    public String account;
    @SerializedName("pw")
    public String password;
    public String userToken;
    public boolean cadre;
}
