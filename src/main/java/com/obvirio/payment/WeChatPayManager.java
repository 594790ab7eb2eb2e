/*
 * Builds and sends a WeChat Pay request, choosing the student or teacher app ID and partner ID by
 * ClientType. sendPayRequest stores the callback on the shared instance before sending. The
 * WXPayEntryActivity for that app ID later reads it through getCallback when WeChat returns the
 * result. A payment started before an earlier one returns therefore replaces the stored callback.
 */
package com.obvirio.payment;

import android.app.Activity;

import com.obvirio.common.util.Logger;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付
 */

public class WeChatPayManager {
    private static WeChatPayManager instance;
    private PaymentCallback callback;

    public static WeChatPayManager getInstance() {
        if (instance == null) {
            instance = new WeChatPayManager();
        }

        return instance;
    }

    /**
     * 拉起微信支付
     */
    void sendPayRequest(Activity context, String prepayId, String packageValue, String nonceStr,
                      String timeStamp, String sign, PaymentCallback callback, ClientType clientType) {
        IWXAPI mWxApi;
        // The WXAPI is created and registered under the same app ID that goes into the request.
        if (clientType == ClientType.STUDENT) {
            mWxApi = WXAPIFactory.createWXAPI(context, "YOUR_STUDENT_WECHAT_APP_ID");
            mWxApi.registerApp("YOUR_STUDENT_WECHAT_APP_ID");
        } else {
            mWxApi = WXAPIFactory.createWXAPI(context, "YOUR_TEACHER_WECHAT_APP_ID");
            mWxApi.registerApp("YOUR_TEACHER_WECHAT_APP_ID");
        }
        // The callback is stored before sendReq so that it is in place when the result comes back.
        this.callback = callback;
        PayReq payReq = new PayReq();
        if (clientType == ClientType.STUDENT) {
            payReq.partnerId = "YOUR_STUDENT_WECHAT_PARTNER_ID";
            payReq.appId = "YOUR_STUDENT_WECHAT_APP_ID";
        } else {
            payReq.partnerId= "YOUR_TEACHER_WECHAT_PARTNER_ID";
            payReq.appId="YOUR_TEACHER_WECHAT_APP_ID";
        }
        // These fields are copied from the caller as given and are not checked here.
        payReq.prepayId = prepayId;
        payReq.packageValue = packageValue;
        payReq.nonceStr = nonceStr;
        payReq.timeStamp = timeStamp;
        payReq.sign = sign;

        // Every request field is logged as a query-style string under the tag WeChatPay.
        StringBuilder builder = new StringBuilder();
        builder.append("appId=").append(payReq.appId).append("&partnerId=").append(payReq.partnerId);
        builder.append("&prepayId=").append(payReq.prepayId).append("&packageValue=").append(payReq.packageValue);
        builder.append("&nonceStr=").append(payReq.nonceStr).append("&timeStamp=").append(payReq.timeStamp);
        builder.append("&sign=").append(payReq.sign);
        Logger.log("WeChatPay", "支付签名信息：[" + builder.toString() + "]");

        mWxApi.sendReq(payReq);
    }

    /**
     * Returns null until the first sendPayRequest; both pay entry activities check for null.
     */
    public PaymentCallback getCallback() {
        return callback;
    }
}
