/*
 * Payment signing data: a WeChat sign object read from wxInfo, or an Alipay order string read from
 * payInfo.
 */
package com.obvirio.edumodule.entity;

import com.obvirio.common.entity.BaseEntity;
import com.google.gson.annotations.SerializedName;

/**
 * 支付签名信息
 */
public class PaySignEntity extends BaseEntity {
    /**
     * 微信签名信息
     */
    @SerializedName(value = "wxInfo")
    public WechatSiginEntity wechatPayInfo;

    /**
     * 支付宝签名信息
     */
    @SerializedName(value = "payInfo")
    public String alipayInfo;

    /**
     * Amount to pay, read from the JSON key payPrice.
     */
    @SerializedName(value = "payPrice")
    public float amount;
}
