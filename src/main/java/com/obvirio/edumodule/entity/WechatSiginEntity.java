/*
 * WeChat payment parameters: prepay id, timestamp, nonce, sign and package value.
 */
package com.obvirio.edumodule.entity;

import com.obvirio.common.entity.BaseEntity;
import com.google.gson.annotations.SerializedName;

public class WechatSiginEntity extends BaseEntity {
    public String prepayid;
    public String timestamp;
    public String sign;
    /**
     * package is a Java keyword, so the key is mapped to packageValue.
     */
    @SerializedName(value = "package")
    public String packageValue;
    public String noncestr;
}
