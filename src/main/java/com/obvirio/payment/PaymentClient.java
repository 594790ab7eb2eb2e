/*
 * Entry point for starting an Alipay or WeChat Pay payment. A callback set with setCallback, or
 * passed to a pay method, is kept and reused by later calls that pass null. It is then handed to
 * the manager of the chosen payment channel.
 */
package com.obvirio.payment;

import android.app.Activity;

/**
 * 支付
 */

public class PaymentClient {
    private PaymentCallback callback;
    //客户角色：默认为学生
    private ClientType clientType = ClientType.STUDENT;

    public PaymentClient setCallback(PaymentCallback callback) {
        this.callback = callback;
        return this;
    }

    public void pay(Activity activity, String orderInfo) {
        this.pay(activity, orderInfo, null);
    }

    /**
     * 支付宝支付
     *
     * @param activity  上下文Activity
     * @param orderInfo 支付宝订单信息
     * @param callback  支付结果回调
     */
    public void pay(Activity activity, String orderInfo, PaymentCallback callback) {
        // A null argument leaves the earlier callback in place rather than clearing it.
        if (callback != null) {
            this.callback = callback;
        }
        AlipayManager.getInstance().pay(activity, orderInfo, this.callback);
    }

    public void payWeChat(Activity activity, String prepayId, String packageValue
            , String nonceStr, String timeStamp, String sign) {
        payWeChat(activity, prepayId, packageValue, nonceStr, timeStamp, sign, null);
    }

    /**
     * 微信支付
     *
     * @param activity 上下文Activity
     */
    public void payWeChat(Activity activity, String prepayId, String packageValue
            , String nonceStr, String timeStamp, String sign, PaymentCallback callback) {
        if (callback != null) {
            this.callback = callback;
        }
        // clientType is always STUDENT here because nothing in this class changes it, so the
        // student WeChat IDs are used.
        WeChatPayManager.getInstance().sendPayRequest(activity, prepayId, packageValue, nonceStr,
                timeStamp, sign, this.callback,clientType);
    }

}
