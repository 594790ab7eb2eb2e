/*
 * Gson-mapped holder for one integer point count.
 */
package com.obvirio.usermodule.entity;

import com.obvirio.common.entity.BaseEntity;

public class PointEntity extends BaseEntity {
    public int point;
}
