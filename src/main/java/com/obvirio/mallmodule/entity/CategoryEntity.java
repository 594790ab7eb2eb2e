/*
 * Category record holding a picture, a pid starting at 0, and type.
 */
package com.obvirio.mallmodule.entity;

import com.obvirio.common.entity.BaseEntity;

public class CategoryEntity extends BaseEntity {
    public String pic;
    public int pid = 0;
    public String type;
    boolean free;
}
