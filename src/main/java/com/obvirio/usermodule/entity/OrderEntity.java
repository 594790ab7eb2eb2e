/*
 * Gson-mapped order record covering product, pricing, payment method, state and dates, with
 * integer codes for order type and state and string codes for the payment method.
 */
package com.obvirio.usermodule.entity;

import com.obvirio.common.entity.BaseEntity;
import com.google.gson.annotations.SerializedName;

public class OrderEntity extends BaseEntity {

    /**
     * 1: 课程订单
     * 2：赛事订单
     * 3：活动订单
     * 4：视频订单
     */
    public final static int ALL = -1;   //所有
    public final static int TYPE_COURSE = 1; //课程
    public final static int TYPE_CONTEST = 2;    //赛事
    public final static int TYPE_ACT = 3;    //活动
    public final static int TYPE_VIDEO = 4;  //视频
    public final static int TYPE_RESERVE = 6;    //预约

    /**
     * The JSON key state fills status, whose codes are the STATUS_ constants further down.
     */
    @SerializedName(value = "state")
    public int status;
    /**
     * totalPrice, paidAmount, price and discount are floats read as sent; no total is worked out
     * here.
     */
    public float totalPrice;

    /**
     * orderNumber and orderNum are separate fields, each filled only from its own JSON key.
     */
    public String orderNumber;
    public String productId;
    public String description;
    public float paidAmount;
    /**
     * payType holds a string code of the form named by the PAY_TYPE_ constants: alipay, wechat or
     * point.
     */
    public String payType;
    @SerializedName(value = "pname")
    public String productName;
    @SerializedName(value = "cover")
    public String productPic;
    public float price;
    @SerializedName(value = "count")
    public int productCount;
    public float discount;
    @SerializedName(value = "text")
    public String productDesc;
    public long createDate;
    public int type;

    public static final String PAY_TYPE_ALIPAY = "alipay";
    public static final String PAY_TYPE_WECHAT = "wechat";
    public static final String PAY_TYPE_POINT = "point";

    /**
     * 1: 已付款
     * 2：退款中
     * 3：已退款
     * 4：申诉失败、退款失败
     * 5：已完成
     * 6.退款申请被拒
     * 7.退款申请老师通过，等待平台退款
     */
    public static final int STATUS_UNPAID = 0;
    public static final int STATUS_BEEN_PAID = 1;
    public static final int STATUS_REFOUDING = 2;
    public static final int STATUS_REFOUDED = 3;
    public static final int STATUS_REFOUD_FAILED = 4;
    public static final int STATUS_FINISHED = 5;
    public static final int STATUS_REFOUND_REJECTED = 6;
    public static final int STATUS_REFOUND_AGGREED_TEACHER = 7;
    public static final int STATUS_REFOUND_AGGREED_PLAT = 8;

    public String orderNum;
    public long date;
}
