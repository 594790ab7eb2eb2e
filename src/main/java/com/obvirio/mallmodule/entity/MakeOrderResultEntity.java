/*
 * Payment data after placing an order: WeChat fields from wxInfo, an Alipay string from payInfo,
 * and the amount from je.
 */
package com.obvirio.mallmodule.entity;

import com.obvirio.common.entity.BaseEntity;
import com.google.gson.annotations.SerializedName;

public class MakeOrderResultEntity extends BaseEntity {
    @SerializedName(value = "wxInfo")
    public WechatSiginEntity wechatPayInfo;
    @SerializedName(value = "payInfo")
    public String alipayInfo;
    @SerializedName(value = "je")
    public float amount;
}
