/*
 * Drives the share sheet for news item 1 with a signed-in user. Tapping QQ first sends one request
 * (action share, type news, id 1). Because the QQ app is absent, the sheet then toasts 分享失败, sends
 * nothing more and stays open. Calling onComplete directly, as the share SDK's listener would,
 * closes the sheet and credits the reward: user 1's point reaches 125, and a points row of type
 * 评价或分享到社交圈 appears at index 2.
 */
package com.obvirio.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import com.obvirio.common.base.view.BaseActivity;
import com.obvirio.common.util.UserPrefs;
import com.victor.sharemodule.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.Request;
import server.StandInServer;

/** Share: the sheet fetches the target's share content, then the platform (not installed here) fails;
 *  a share the platform reports done earns the signed-in user the task's reward. */
@RunWith(RobolectricTestRunner.class)
public class ShareDialogTest {

    @Test
    public void sharingToQQFetchesTheContentFailsWithoutTheAppAndADoneShareIsRewarded() throws Exception {
        StandInServer server = StandInServer.shared();
        // Signs in first; the reward at the end goes to the signed-in user.
        UserPrefs.setUserToken("token-demo-1");
        UserPrefs.setLoggedIn();
        Activity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        ShareDialog share = new ShareDialog.ShareBuilder(activity).setTargetId(1).setType("news").build();
        share.show();
        Dialog sheet = ShadowDialog.getLatestDialog();

        sheet.findViewById(R.id.tv_share_qq).performClick();
        // Polls up to 250 rounds of 20 ms (about 5 s), idling the main looper each time, because
        // the fetch and the failure finish asynchronously.
        for (int i = 0; i < 250 && !"分享失败".equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }

        // The first request the server got must be the content fetch.
        Request fetch = server.received.get(0);
        assertEquals("share", fetch.str("action"));
        assertEquals("news", fetch.str("type"));
        assertEquals("1", fetch.str("id"));
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
        // nothing was shared, so no reward is claimed and the sheet stays
        assertEquals(1, server.received.size());
        assertTrue(sheet.isShowing());

        share.onComplete(null, 0, null); // as ShareSDK reports a share that went out
        // Same 5 s poll, now waiting for the sheet to dismiss after the reported share.
        for (int i = 0; i < 250 && sheet.isShowing(); i++) {
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(sheet.isShowing());
        assertEquals(125, server.data.find("users", 1).get("point").getAsInt());
        assertEquals("评价或分享到社交圈", server.data.table("points").get(2).get("type").getAsString());
    }

    @After
    public void logOut() {
        // Drops the token and login flag so later tests start signed out.
        UserPrefs.clearAll();
    }
}
