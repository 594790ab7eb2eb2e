/*
 * Runs the app's start through the real application and manifest, beginning at WelcomeActivity,
 * with location enabled for each test in setUp. Each test launches the welcome screen, waits for
 * it to finish, and checks which activity is started next. On a first run the guide's three pages
 * come before MainActivity. After GuideUtils.setGuideShown(false), MainActivity follows the
 * welcome screen directly. That still holds when the server is offline and no network is active,
 * where a config-failure toast shows first.
 */
package com.obvirio.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.obvirio.common.util.GuideUtils;
import com.obvirio.main.ui.GuideActivity;
import com.obvirio.main.ui.HomeFragment;
import com.obvirio.main.ui.MainActivity;
import com.obvirio.main.ui.WelcomeActivity;
import com.obvirio.testing.AppDriver;
import com.obvirio.xmpp.XmppService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

/** The program's start through the real MyApp and manifest: welcome, guide on a first run, main. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private Application app;
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = AppDriver.server();
        app = AppDriver.resetRouter();
        // Every test in this class starts with the location service reporting itself enabled.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(true);
    }

    @Test
    public void firstStartShowsTheGuideThenMainWithItsTabs() throws Exception {
        WelcomeActivity welcome = AppDriver.launch(WelcomeActivity.class, null);
        // The welcome screen must finish on its own, and the first service it starts is
        // XmppService.
        assertTrue(AppDriver.waitFor(welcome, welcome::isFinishing));
        assertEquals(XmppService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        Activity guide = AppDriver.next();
        assertTrue(guide instanceof GuideActivity);
        ViewPager pages = guide.findViewById(R.id.vp_guide);
        View enter = guide.findViewById(R.id.tv_guide_enter);
        // The guide has three pages; the enter button stays hidden until the last page, index 2,
        // is current.
        assertEquals(3, pages.getAdapter().getCount());
        assertEquals(View.GONE, enter.getVisibility());
        pages.setCurrentItem(2);
        assertEquals(View.VISIBLE, enter.getVisibility());
        enter.performClick();

        Activity main = AppDriver.next();
        assertTrue(main instanceof MainActivity);
        assertTrue(AppDriver.waitFor(main, () -> AppDriver.texts(main).contains("热门名师")));
        ViewPager tabs = main.findViewById(R.id.vp_main);
        // At least four tabs, with HomeFragment first. Clicking the second bottom item must move
        // the pager to index 1 and load that tab's texts. Afterwards, shouldShowGuide() is false.
        assertTrue(tabs.getAdapter().getCount() >= 4);
        assertTrue(((MainActivity) main).getSupportFragmentManager().getFragments().get(0) instanceof HomeFragment);
        ((ViewGroup) main.findViewById(R.id.ll_main_bottom_navi_container)).getChildAt(1).performClick();
        assertEquals(1, tabs.getCurrentItem());
        assertTrue(AppDriver.waitFor(main, () -> AppDriver.texts(main).contains("热门推荐")));
        assertFalse(GuideUtils.shouldShowGuide());
    }

    @Test
    public void laterStartGoesStraightToMain() throws Exception {
        GuideUtils.setGuideShown(false);
        WelcomeActivity welcome = AppDriver.launch(WelcomeActivity.class, null);
        assertTrue(AppDriver.waitFor(welcome, welcome::isFinishing));
        assertTrue(AppDriver.next() instanceof MainActivity);
    }

    @Test
    public void serverConfigFailureWhileOfflineShowsTheToastAndStillStarts() throws Exception {
        GuideUtils.setGuideShown(false);
        // With the server offline and no active network, the config request fails; the toast must
        // show, and the start must still go on to MainActivity.
        server.offline = true;
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        WelcomeActivity welcome = AppDriver.launch(WelcomeActivity.class, null);
        assertTrue(AppDriver.waitFor(welcome, () -> "获取配置信息失败，建议检查网络后，重新开启应用".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(AppDriver.waitFor(welcome, welcome::isFinishing));
        assertTrue(AppDriver.next() instanceof MainActivity);
    }
}
