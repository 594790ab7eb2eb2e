/*
 * Checks that a WeChat Pay request reports nothing until the payment entry activity gets a
 * response, and that the response's error code then picks the callback: 0 gives success, -1 gives
 * failure with errStr, and -2 gives cancel. The assertions expect the callback set on
 * PaymentClient to be the one the entry activity answers, and it writes each outcome into a shared
 * StringBuilder.
 */
package com.obvirio.payment;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.Looper;

import com.obvirio.palmteacher.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** PaymentClient's result rules for WeChat Pay: the entry activity's response decides success, failure or cancel. */
@RunWith(RobolectricTestRunner.class)
public class PaymentClientTest {

    /**
     * Holds the callbacks that ran; an empty string means none fired.
     */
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

    private String weChatAnswers(int errCode) {
        // Clears the previous answer so each check sees only its own outcome.
        outcome.setLength(0);
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        // The failure message comes from errStr, so errCode -1 yields "failure:refused".
        resp.errStr = "refused";
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        entry.onResp(resp);
        return outcome.toString();
    }

    @Test
    public void weChatResponseDecidesTheOutcome() {
        // WeChat isn't installed here: the request goes nowhere and nothing answers
        new PaymentClient().setCallback(callback).payWeChat(activity, "prepay", "Sign=WXPay", "nonce", "1", "sign");
        // Runs any main-looper tasks payWeChat posted, so a queued callback would show up before
        // the empty check.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", outcome.toString());

        assertEquals("success", weChatAnswers(0));
        assertEquals("failure:refused", weChatAnswers(-1));
        assertEquals("cancel", weChatAnswers(-2));
    }
}
