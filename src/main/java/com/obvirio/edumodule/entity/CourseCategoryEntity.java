/*
 * Course category with a name, a photo and a parent id.
 */
package com.obvirio.edumodule.entity;

import com.obvirio.common.entity.BaseEntity;

public class CourseCategoryEntity extends BaseEntity {
    /**
     * Stays -1 when no pid value is set.
     */
    public int pid = -1;
    public String name;
    public String photo;
}
