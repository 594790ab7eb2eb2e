/*
 * Login response holding the user token and user type as strings.
 */
package com.obvirio.mallmodule.entity;

import com.obvirio.common.entity.BaseEntity;

public class LoginResultEntity extends BaseEntity {

    public String userToken;//用户token
    public String userType;//用户类型

}
