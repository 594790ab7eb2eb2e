package com.obvirio.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.os.Looper;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.HashMap;

/** ThirdLoginHelper's outcome paths: each platform answer reaches the listener on the main thread. */
@RunWith(RobolectricTestRunner.class)
public class ThirdLoginHelperTest {

    private final StringBuilder outcome = new StringBuilder();
    private HashMap<String, Object> received;

    private final LoginListener listener = new LoginListener() {
        @Override
        public void onCancel(Platform platform, int action) {
            outcome.append("cancel:").append(platform.getName());
        }

        @Override
        public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
            outcome.append("complete:").append(platform.getName());
            received = res;
        }

        @Override
        public void onError(Platform platform, int action, Throwable t) {
            outcome.append("error:").append(platform.getName());
        }
    };

    private String settle() {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        String result = outcome.toString();
        outcome.setLength(0);
        return result;
    }

    @Test
    public void signInWithoutThePlatformAppFails() {
        LoginManager.getInstance().createHelper().setListener(listener).login(QQ.NAME);
        assertEquals("error:QQ", settle());

        // a platform ShareSDK doesn't know gives no answer at all
        LoginManager.getInstance().createHelper().setListener(listener).login("Facebook");
        assertEquals("", settle());
    }

    @Test
    public void platformAnswersAreHandedOn() {
        ThirdLoginHelper helper = LoginManager.getInstance().createHelper().setListener(listener);
        Platform wechat = ShareSDK.getPlatform(Wechat.NAME);

        helper.onCancel(wechat, Platform.ACTION_USER_INFOR);
        assertEquals("cancel:Wechat", settle());

        HashMap<String, Object> profile = new HashMap<>();
        profile.put("nickname", "li");
        helper.onComplete(wechat, Platform.ACTION_USER_INFOR, profile);
        assertEquals("complete:Wechat", settle());
        assertSame(profile, received);
    }
}
