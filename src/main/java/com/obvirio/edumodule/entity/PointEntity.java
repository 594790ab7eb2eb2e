package com.obvirio.edumodule.entity;

import com.obvirio.common.entity.BaseEntity;

/**
 * 积分
 */
public class PointEntity extends BaseEntity {
    /**
     * 积分余额
     */
    public int point;
}
