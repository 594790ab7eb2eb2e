/*
 * Gson-filled entity that carries a single welcome image url.
 */
package com.obvirio.main.entity;

import com.obvirio.common.entity.BaseEntity;

public class WelcomePicEntity extends BaseEntity {
    public String url;
}
