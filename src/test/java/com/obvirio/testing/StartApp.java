package com.obvirio.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.obvirio.common.util.LocationHelper;
import com.obvirio.main.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * The start command (README "Start"): the backend stand-in on 127.0.0.1, then the manifest's
 * launcher activity under Robolectric with MyApp, gone through as a user would on a first run
 * (permissions allowed, GPS on, the guide pages, then each tab of MainActivity; the position fix
 * that AMap's location client can't give here is handed to LocationHelper as the client would). Prints each
 * screen's visible texts and writes its PNG to target/screens/. Run:
 * mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartApp {

    @Test
    public void start() throws Exception {
        System.out.println("backend stand-in: " + AppDriver.server().url());
        Application app = AppDriver.resetRouter();
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(true);
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity welcome = AppDriver.launch(Class.forName(launcher.getComponent().getClassName())
                .asSubclass(Activity.class), launcher);
        show(welcome, "1-welcome");
        AppDriver.waitFor(welcome, welcome::isFinishing);
        Activity screen = AppDriver.next();
        if (screen.findViewById(R.id.vp_guide) != null) {
            ViewPager pages = screen.findViewById(R.id.vp_guide);
            for (int i = 0; i < pages.getAdapter().getCount(); i++) {
                pages.setCurrentItem(i, false);
                show(screen, "2-guide-" + (i + 1));
            }
            screen.findViewById(R.id.tv_guide_enter).performClick();
            screen = AppDriver.next();
        }
        Activity main = screen;
        AppDriver.waitFor(main, () -> AppDriver.texts(main).contains("热门名师"));
        LocationHelper.getInstance().onLocationChanged(AppDriver.fix(30.2741, 120.1551));
        show(main, "3-main");
        if (AppDriver.texts(main).contains("版本更新")) {
            AppDriver.tap(main, "取消"); // the user puts the offered update off
        }
        ViewGroup tabs = main.findViewById(R.id.ll_main_bottom_navi_container);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            tabs.getChildAt(i).performClick();
            Activity opened = AppDriver.next(1500);
            show(opened != null ? opened : main, "4-main-tab-" + (i + 1));
        }
    }

    private static String lastToast;

    private static void show(Activity screen, String name) throws Exception {
        AppDriver.waitFor(screen, () -> true);
        System.out.println("== " + name + " (" + screen.getClass().getSimpleName() + ")");
        System.out.println("   texts: " + AppDriver.texts(screen));
        String toast = ShadowToast.getTextOfLatestToast();
        if (toast != null && !toast.equals(lastToast)) {
            System.out.println("   toast: " + toast);
            lastToast = toast;
        }
        System.out.println("   png: " + AppDriver.png(screen, name));
    }
}
