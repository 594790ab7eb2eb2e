/*
 * WeChat Pay fields carried in MakeOrderResultEntity's wxInfo.
 */
package com.obvirio.mallmodule.entity;

import com.obvirio.common.entity.BaseEntity;
import com.google.gson.annotations.SerializedName;

public class WechatSiginEntity extends BaseEntity {
    public String noncestr;
    /**
     * package is a Java keyword, so the field is packageValue and mapped back by annotation.
     */
    @SerializedName(value = "package")
    public String packageValue;
    public String prepayid;
    public String sign;
    public String timestamp;
}
