/*
 * Order record with goods, store, prices, delivery, location and status. Constants give the int
 * status codes, a filter value and pay-type labels.
 */
package com.obvirio.mallmodule.entity;

import com.obvirio.common.entity.BaseEntity;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OrderEntity extends BaseEntity {

    /**
     * ALL shares the int type of the status codes but equals none of them.
     */
    public static final int ALL = -2457;

    /**
     * Refund codes are negative and the rest are not. The codes have gaps (5, 7 and 8 are unused
     * and CANCELED is 6544), so compare against the constants, not ranges.
     */
    public static final int STATUS_REFUNDING = -1;
    public static final int STATUS_REFUND_FAILED = -2;
    public static final int STATUS_REFUND_SUCCESS = -99;

    public static final int STATUS_UNPAID = 0;
    public static final int STATUS_BEEN_PAID = 1;
    public static final int STATUS_STORE_TAKING = 2;
    public static final int STATUS_DELIVERED = 3;
    public static final int STATUS_ARRIVED = 4;
    public static final int STATUS_FINISHED = 9;
    public static final int STATUS_CANCELED = 6544;

    //支付类型
    public static final String PAY_TYPE_POINT = "积分支付";
    public static final String PAY_TYPE_ALIPAY = "支付宝";
    public static final String PAY_TYPE_WECHAT = "微信";

    /**
     * goods and glist share an element type but are read from separate keys, goods and glist.
     */
    public List <OrderGoodsEntity> goods;

    public String scode;
    public String sname;
    public String spic;

    public float postage;//运费
    public float totalPrice;

    public float privilege;//我的优惠(即优惠劵)

    public List <OrderGoodsEntity> glist;

    public long createDate;
    public String address;
    public String remarks;
    public String tel;
    public String delivery;
    public String ocode;
    public int status;
    public String orderType;
    public int count;
    //是否投诉过
    @SerializedName(value = "complaint")
    public boolean isComplainted;
    //是否已经评价
    @SerializedName(value = "comment")
    public boolean isCommented;

    public String deduction;
    public String point;

    //支付方式
    public String payType;

    //express number and name
    public String expressNum;
    public String expressName;

    //地理位置
    public double lat;
    public double lng;

    @SerializedName(value = "sid")
    public int storeId;
}
