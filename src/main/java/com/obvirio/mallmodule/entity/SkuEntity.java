/*
 * One sku option with prices, discount, attribute values and two stock counts.
 */
package com.obvirio.mallmodule.entity;

import com.obvirio.common.entity.BaseEntity;

import java.util.List;

public class SkuEntity extends BaseEntity {

    public float discount;

    public float oprice;
    public float price;

    public List <String> attr;//属性

    public int stock;
    public int surStock;
}
