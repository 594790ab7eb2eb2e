package com.obvirio.mallmodule.entity;

import com.obvirio.common.entity.BaseEntity;
import com.google.gson.a.c;

public class OrderGoodsEntity extends BaseEntity {

    public int gid;
    @c(a = "gcount")
    public int count;
    @c(a = "gcost")
    public float price;

    @c(a = "gname")
    public String name;
    @c(a = "gpic")
    public String pic;
    @c(a = "gprice")
    public float totalPrice;
    @c(a = "ocost")
    public float originalPrice;
    /**
     * rating starts at 10 unless it is set.
     */
    public int rating = 10;
    public String feature;
    public String sku;
}
