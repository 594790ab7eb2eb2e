/*
 * Registration check result with one flag, isExisted, taken from the JSON.
 */
package com.obvirio.usermodule.entity;

import com.obvirio.common.entity.BaseEntity;

public class RegisterResultEntity extends BaseEntity {
    public boolean isExisted;
}
