package com.obvirio.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.FileProvider;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.amap.api.location.AMapLocation;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import server.StandInServer;

/**
 * Host glue for the start command and the tests: the backend stand-in, ARouter's reset, and a
 * user's hands and eyes (answering permission requests, waiting for replies, reading the texts on
 * a screen, taking its picture).
 */
public final class AppDriver {
    private static ShadowActivity.PermissionsRequest answered;

    /** The in-process stand-in (free port of 127.0.0.1, data back to the seed), the app pointed at it. */
    public static StandInServer server() throws Exception {
        return StandInServer.shared();
    }

    /**
     * ARouter keeps statics across Robolectric tests (and MyApp already ran its init): empty its
     * route store and start it afresh on this test's app. Also forgets FileProvider's cached roots.
     */
    public static Application resetRouter() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Method clear = Class.forName("com.alibaba.android.arouter.core.Warehouse").getDeclaredMethod("clear");
        clear.setAccessible(true);
        clear.invoke(null);
        // and have navigation wait until the new interceptor instances are loaded
        Field interceptorsReady = Class.forName("com.alibaba.android.arouter.core.InterceptorServiceImpl")
                .getDeclaredField("interceptorHasInit");
        interceptorsReady.setAccessible(true);
        interceptorsReady.setBoolean(null, false);
        // FileProvider caches each authority's roots statically: drop the last test's directories
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        ARouter.getInstance().destroy();
        ARouter.init(app);
        return app;
    }

    public static <T extends Activity> T launch(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); // its first frame
        return activity;
    }

    /** Builds the activity that the app starts next (explicitly or through ARouter), or null. */
    @SuppressWarnings("unchecked")
    public static Activity next() throws Exception {
        return next(15000);
    }

    @SuppressWarnings("unchecked")
    public static Activity next(long waitMs) throws Exception {
        Intent[] started = new Intent[1];
        waitFor(null, waitMs, () -> {
            started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (started[0] != null && started[0].getComponent() == null) {
                System.out.println("   (started outside the app: " + started[0] + ")");
                started[0] = null;
            }
            return started[0] != null;
        });
        Intent intent = started[0];
        if (intent == null) {
            return null;
        }
        return launch((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent);
    }

    /** Runs the main looper, its clock going with real time (and grants what the activity asks for) until done is true or 15 s pass. */
    public static boolean waitFor(Activity activity, Callable<Boolean> done) throws Exception {
        return waitFor(activity, 15000, done);
    }

    public static boolean waitFor(Activity activity, long waitMs, Callable<Boolean> done) throws Exception {
        for (long end = System.currentTimeMillis() + waitMs; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (activity != null) {
                allowPermissions(activity);
            }
            if (done.call()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    /** Answers an open permission request as a user tapping "allow". */
    public static void allowPermissions(Activity activity) {
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        if (request != null && request != answered) {
            answered = request;
            shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
            int[] results = new int[request.requestedPermissions.length];
            Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        }
    }

    /** The texts a user sees: every shown TextView on screen, of the activity and of an open dialog. */
    public static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                collect(dialog.getWindow().getDecorView(), texts);
            }
        }
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** A finger's tap at the middle of the view (reaches click and touch listeners alike). */
    public static void tap(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the text shown on screen (in the activity or an open dialog). */
    public static void tap(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (view == null && dialog.isShowing()) {
                view = find(dialog.getWindow().getDecorView(), text);
            }
        }
        if (view == null) {
            throw new AssertionError("not on screen: " + text + " " + texts(activity));
        }
        tap(view);
    }

    private static View find(View view, String text) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A successful position fix, as AMap's location client hands it to its listener. */
    public static AMapLocation fix(double latitude, double longitude) {
        AMapLocation location = new AMapLocation("gps");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setCityCode("0571");
        return location;
    }

    /** Writes target/screens/NAME.png (needs native graphics). */
    public static File png(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
