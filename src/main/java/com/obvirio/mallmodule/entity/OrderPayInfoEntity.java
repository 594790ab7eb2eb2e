/*
 * Checkout summary for an order: receiver, phone, address and coordinates, goods, store, delivery,
 * and the postage, total, coupon and point figures. pointRatio is read from key rate and storeId
 * from sid, and both point values are ints.
 */
package com.obvirio.mallmodule.entity;

import com.obvirio.common.entity.BaseEntity;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OrderPayInfoEntity extends BaseEntity {

    public String receiver;
    public String tel;
    public String address;
    public double lat;

    public double lng;

    public String remark;
    public int point;
    public List <OrderGoodsEntity> goods;
    public String sname;
    public String scode;
    public String spic;
    public String delivery;
    @SerializedName(value = "rate")
    public float pointRatio;
    public float postage;//运费
    public float totalPrice;//应付总价
    public float privilege;//我的优惠(即优惠劵)

    public int enablePoint;//当前积分抵用
    @SerializedName(value = "sid")
    public int storeId;
}
