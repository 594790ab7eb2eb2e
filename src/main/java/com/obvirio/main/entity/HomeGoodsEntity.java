/*
 * Goods item read from the keys cost, oprice, commname and xsl, with both prices as floats; it is
 * shown as item type 7 at span 20.
 */
package com.obvirio.main.entity;

import com.google.gson.annotations.SerializedName;

public class HomeGoodsEntity extends HomeMultiItemEntity {
    @SerializedName("cost")
    public float price;
    @SerializedName("oprice")
    public float originalPrice;
    @SerializedName("commname")
    public String name;
    @SerializedName("xsl")
    public int saleCount;
    public String pic;

    @Override
    public int getItemType() {
        return 7;
    }

    @Override
    public int getSpanSize() {
        return 20;
    }
}
