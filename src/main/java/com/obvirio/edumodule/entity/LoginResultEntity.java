/*
 * Login response holding the user token and the role string userType.
 */
package com.obvirio.edumodule.entity;

import com.obvirio.common.entity.BaseEntity;

/**
 * 登录后返回数据
 */
public class LoginResultEntity extends BaseEntity{
    public String userToken;

    /**
     * 用户权限角色
     */
    public String userType;
}
