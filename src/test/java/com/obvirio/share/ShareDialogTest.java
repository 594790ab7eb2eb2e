package com.obvirio.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import com.obvirio.common.base.view.BaseActivity;
import com.victor.sharemodule.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.Request;
import server.StandInServer;

/** Share: the sheet fetches the target's share content, then the platform (not installed here) fails. */
@RunWith(RobolectricTestRunner.class)
public class ShareDialogTest {

    @Test
    public void sharingToQQFetchesTheContentAndFailsWithoutTheApp() throws Exception {
        StandInServer server = StandInServer.shared();
        Activity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        new ShareDialog.ShareBuilder(activity).setTargetId(1).setType("news").build().show();
        Dialog sheet = ShadowDialog.getLatestDialog();

        sheet.findViewById(R.id.tv_share_qq).performClick();
        for (int i = 0; i < 250 && !"分享失败".equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }

        Request fetch = server.received.get(0);
        assertEquals("share", fetch.str("action"));
        assertEquals("news", fetch.str("type"));
        assertEquals("1", fetch.str("id"));
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
        // nothing was shared, so no reward is claimed and the sheet stays
        assertEquals(1, server.received.size());
        assertTrue(sheet.isShowing());
    }
}
