/*
 * One goods line in an order, with keys gcount, gcost, gname, gpic, gprice and ocost mapped to
 * readable names.
 */
package com.obvirio.mallmodule.entity;

import com.obvirio.common.entity.BaseEntity;
import com.google.gson.annotations.SerializedName;

public class OrderGoodsEntity extends BaseEntity {

    public int gid;
    @SerializedName(value = "gcount")
    public int count;
    @SerializedName(value = "gcost")
    public float price;

    @SerializedName(value = "gname")
    public String name;
    @SerializedName(value = "gpic")
    public String pic;
    @SerializedName(value = "gprice")
    public float totalPrice;
    @SerializedName(value = "ocost")
    public float originalPrice;
    /**
     * Initialized to 10; a rating key in the JSON overwrites it.
     */
    public int rating = 10;
    public String feature;
    public String sku;
}
