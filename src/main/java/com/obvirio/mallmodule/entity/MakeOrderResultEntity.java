package com.obvirio.mallmodule.entity;

import com.obvirio.common.entity.BaseEntity;
import com.google.gson.a.c;

public class MakeOrderResultEntity extends BaseEntity {
    @c(a = "wxInfo")
    public WechatSiginEntity wechatPayInfo;
    @c(a = "payInfo")
    public String alipayInfo;
    /**
     * amount is a float, so values like 0.1 are not exact.
     */
    @c(a = "je")
    public float amount;
}
