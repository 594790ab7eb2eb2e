/*
 * Relays WeChat Pay results for the student app ID. handleIntent, called on create and on each new
 * intent, delivers the response to onResp. onResp maps it onto the callback held by
 * WeChatPayManager and closes the activity, which shows no layout.
 */
package com.obvirio.palmteacher.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.obvirio.common.util.Logger;
import com.obvirio.payment.PaymentCallback;
import com.obvirio.payment.WeChatPayManager;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI wxApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_STUDENT_WECHAT_APP_ID");
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent keeps getIntent() current when the running activity gets a
        // new one.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {
        Logger.log("支付结果:" + resp.errCode);
        PaymentCallback callback = WeChatPayManager.getInstance().getCallback();
        // Without a stored callback, or for other response types, the result is only logged.
        if (callback != null && resp.getType() == 5) {//支付响应类型支付回复
            // Code 0 calls onSuccess, -1 calls onFailure with errStr, and -2 calls onCancel. Other
            // codes reach no callback.
            if (resp.errCode == 0) {
                callback.onSuccess();
            } else if (resp.errCode == -1) {
                callback.onFailure(resp.errStr);
            } else if (resp.errCode == -2) {
                callback.onCancel();
            }
        }
        // The activity closes after any response.
        finish();
    }
}
