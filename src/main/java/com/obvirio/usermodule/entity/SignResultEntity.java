/*
 * Sign-in result holding the count of consecutive days and the points awarded.
 */
package com.obvirio.usermodule.entity;

import com.obvirio.common.entity.BaseEntity;

public class SignResultEntity extends BaseEntity {
    public int serial;  //客户连续签到第几天
    public int gift;    //奖给积分
}
