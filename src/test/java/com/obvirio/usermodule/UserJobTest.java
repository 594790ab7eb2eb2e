package com.obvirio.usermodule;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obvirio.common.util.UserPrefs;
import com.obvirio.testing.ShadowClasspathDexFile;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

/** Helpers of the user-module job tests: the shared backend stand-in, ARouter, screens, waits. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowClasspathDexFile.class)
public abstract class UserJobTest {
    protected StandInServer server;

    @Before
    public void startBackendAndRouter() throws Exception {
        server = StandInServer.shared();
        // destroy() only clears ARouter's route tables in debug mode; the app's own init ran first.
        ARouter.openDebug();
        ARouter.getInstance().destroy();
        ARouter.init(RuntimeEnvironment.getApplication());
    }

    /** Signs in the seed's user 1 as a finished login leaves it. */
    protected void signIn() {
        UserPrefs.setUserToken("token-demo-1");
        UserPrefs.setAccount("13800000001");
        UserPrefs.setLoggedIn();
    }

    /** The personal centre (the main screen's fifth tab, route /user/personalcenterfragment). */
    protected AppCompatActivity personalCentre() throws Exception {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        Fragment centre = (Fragment) ARouter.getInstance().build("/user/personalcenterfragment").navigation();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, centre).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return host;
    }

    protected <A extends Activity> A open(Class<A> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected <A extends Activity> A open(Class<A> type) {
        return open(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /** Opens the screen the app started last (ARouter starts it from the application). */
    protected Activity next() throws Exception {
        Intent intent = nextIntent();
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return open(type, intent);
    }

    /** The screen the app started last, not opened. */
    protected Intent nextIntent() throws Exception {
        final Intent[] started = new Intent[1];
        // Routes pass ARouter's interceptors on a worker thread first.
        await(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return started[0];
    }

    /** Runs the main looper until the condition holds (network answers come back on it). */
    protected void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("condition not reached");
    }

    protected void awaitToast(final String text) throws Exception {
        await(() -> text.equals(toast()));
    }

    protected String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected void type(Activity activity, int id, String value) {
        ((TextView) activity.findViewById(id)).setText(value);
    }

    /** The texts of one view (by id) in each shown row of the list. */
    protected List<String> rows(RecyclerView list, int id) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView view = list.getChildAt(i).findViewById(id);
            if (view != null) {
                texts.add(view.getText().toString());
            }
        }
        return texts;
    }

    /** Taps the shown row whose view (by id) reads rowText. */
    protected void tap(RecyclerView list, String rowText, int id) {
        rows(list, id);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView view = row.findViewById(id);
            if (view != null && rowText.equals(view.getText().toString())) {
                float x = row.getLeft() + view.getLeft() + view.getWidth() / 2f;
                float y = row.getTop() + view.getTop() + view.getHeight() / 2f;
                long now = android.os.SystemClock.uptimeMillis();
                list.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
                list.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 10, android.view.MotionEvent.ACTION_UP, x, y, 0));
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no row " + rowText);
    }

    /** The value the stand-in last received under this key for this action. */
    protected String received(String action, String key) {
        for (int i = server.received.size() - 1; i >= 0; i--) {
            if (action.equals(server.received.get(i).str("action"))) {
                return server.received.get(i).str(key);
            }
        }
        return null;
    }
}
