package com.obvirio.payment;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;
import com.obvirio.palmteacher.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.HashMap;
import java.util.Map;

/** PaymentClient's result rules for Alipay (status codes) and WeChat Pay (the entry activity's response). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PaymentClientTest.ShadowPayTask.class, instrumentedPackages = "com.alipay.sdk")
public class PaymentClientTest {

    /** Only this test's own answer makes Alipay report anything but the served SDK's own result. */
    @Implements(PayTask.class)
    public static class ShadowPayTask {
        static Map<String, String> answer;

        @Implementation
        protected Map<String, String> payV2(String orderInfo, boolean showLoading) {
            if (answer == null) {
                throw new IllegalStateException("no Alipay");
            }
            return answer;
        }
    }

    private final StringBuilder outcome = new StringBuilder();
    private final PaymentCallback callback = new PaymentCallback() {
        @Override
        public void onSuccess() {
            outcome.append("success");
        }

        @Override
        public void onFailure(String msg) {
            outcome.append("failure:").append(msg);
        }

        @Override
        public void onCancel() {
            outcome.append("cancel");
        }
    };
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private String payWithAlipay(String status, String result) throws InterruptedException {
        outcome.setLength(0);
        if (status == null) {
            ShadowPayTask.answer = null;
        } else {
            ShadowPayTask.answer = new HashMap<>();
            ShadowPayTask.answer.put("resultStatus", status);
            ShadowPayTask.answer.put("result", result);
        }
        new PaymentClient().setCallback(callback).pay(activity, "app_id=1&biz_content=order");
        // payV2 runs on the io scheduler; the result comes back through the main looper
        for (int i = 0; i < 100 && outcome.length() == 0; i++) {
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        return outcome.toString();
    }

    @Test
    public void alipayStatusDecidesTheOutcome() throws InterruptedException {
        assertEquals("success", payWithAlipay("9000", "paid"));
        assertEquals("cancel", payWithAlipay("6001", ""));
        assertEquals("failure:bad order", payWithAlipay("4000", "bad order"));
        assertEquals("failure:无法调用支付宝", payWithAlipay(null, null));
    }

    private String weChatAnswers(int errCode) {
        outcome.setLength(0);
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        resp.errStr = "refused";
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        entry.onResp(resp);
        return outcome.toString();
    }

    @Test
    public void weChatResponseDecidesTheOutcome() {
        // WeChat isn't installed here: the request goes nowhere and nothing answers
        new PaymentClient().setCallback(callback).payWeChat(activity, "prepay", "Sign=WXPay", "nonce", "1", "sign");
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", outcome.toString());

        assertEquals("success", weChatAnswers(0));
        assertEquals("failure:refused", weChatAnswers(-1));
        assertEquals("cancel", weChatAnswers(-2));
    }
}
