package com.obvirio.usermodule.entity;

import com.obvirio.common.entity.BaseEntity;
import com.google.gson.a.c;

/**
 * Account, password and userToken are kept together as one result object.
 */
public class LoginResultEntity extends BaseEntity {
    @c(a = "name")
    public String account;
    public String userToken;
    @c(a = "pw")
    public String password;
}
