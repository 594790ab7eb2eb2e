/*
 * Wraps a single int point value read from key point.
 */
package com.obvirio.mallmodule.entity;

import com.obvirio.common.entity.BaseEntity;

public class PointEntity extends BaseEntity {
    public int point;

}
