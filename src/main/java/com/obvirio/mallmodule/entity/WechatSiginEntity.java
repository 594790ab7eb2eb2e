package com.obvirio.mallmodule.entity;

import com.obvirio.common.entity.BaseEntity;
import com.google.gson.a.c;

public class WechatSiginEntity extends BaseEntity {
    public String noncestr;
    @c(a = "package")
    public String packageValue;
    public String prepayid;
    public String sign;
    /**
     * timestamp is kept as a String, not a number.
     */
    public String timestamp;
}
