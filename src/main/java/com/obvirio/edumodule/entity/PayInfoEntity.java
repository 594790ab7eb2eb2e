/*
 * Checkout pricing for one item, each field read from the server key named in its @SerializedName,
 * or from its own name.
 */
package com.obvirio.edumodule.entity;

import com.obvirio.common.entity.BaseEntity;
import com.google.gson.annotations.SerializedName;

public class PayInfoEntity extends BaseEntity {
    /**
     * Item title, read from the JSON key title.
     */
    @SerializedName(value = "title")
    public String goodsTitle;
    /**
     * 图标
     */
    public String cover;

    /**
     * 原价
     */
    @SerializedName(value = "price")
    public float paidAmount;

    /**
     * Read from the JSON key point, separately from enablePoint; nothing here relates the two.
     */
    public int point;

    /**
     * 可用积分
     */
    public int enablePoint;

    /**
     * 积分比例
     */
    @SerializedName(value = "rate")
    public float pointRatio;

    /**
     * 折扣价
     */
    @SerializedName(value = "discount")
    public float discountAmount;

    /**
     * 总价
     */
    @SerializedName(value = "totalPrice")
    public float totalAmount;
}
