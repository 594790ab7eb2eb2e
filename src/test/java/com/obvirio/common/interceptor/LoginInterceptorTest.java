/*
 * Runs ARouter under Robolectric to check the login interceptor. With no session, a gated route
 * starts LoginActivity with _login_can_back set to false. After a token and the logged-in flag are
 * stored, the same route opens its own screen. After UserPrefs.clearAll, a route without the mark
 * still opens directly.
 */
package com.obvirio.common.interceptor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obvirio.common.util.UserPrefs;
import com.obvirio.testing.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The login gate: a route marked 100 opens login instead while nobody is logged in. */
@RunWith(RobolectricTestRunner.class)
public class LoginInterceptorTest {

    /**
     * Navigation may complete later, so this polls with AppDriver.waitFor until Robolectric
     * records a started activity. The one-element array lets the lambda hand the intent back.
     * getNextStartedActivity also removes the intent from the queue, so each call sees only its
     * own launch.
     */
    private static Intent navigate(final Application app, String path) throws Exception {
        ARouter.getInstance().build(path).navigation();
        final Intent[] started = new Intent[1];
        AppDriver.waitFor(null, () -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        return started[0];
    }

    @Test
    public void markedRoutesNeedLogin() throws Exception {
        // resetRouter gives the Application whose started-activity queue navigate reads.
        Application app = AppDriver.resetRouter();
        Intent gated = navigate(app, "/user/mycollectionactivity");
        assertEquals("com.obvirio.usermodule.account.LoginActivity", gated.getComponent().getClassName());
        assertFalse(gated.getBooleanExtra("_login_can_back", true));

        // The session is set up only after the first navigation, so the same route is checked once
        // gated and once open.
        UserPrefs.setUserToken("tok");
        UserPrefs.setLoggedIn();
        assertEquals("com.obvirio.usermodule.general.MyCollectionActivity",
                navigate(app, "/user/mycollectionactivity").getComponent().getClassName());
        // an unmarked route never asks
        UserPrefs.clearAll();
        assertEquals("com.obvirio.usermodule.general.AboutActivity",
                navigate(app, "/user/aboutactivity").getComponent().getClassName());
    }
}
