package com.obvirio.edumodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.obvirio.common.util.UserPrefs;
import com.obvirio.edumodule.course.AddEnrollInfoActivity;
import com.obvirio.testing.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.Callable;

import server.Request;
import server.StandInServer;

/** Shared set-up of the edu jobs' tests: one backend stand-in, a fresh ARouter, the seed user logged in. */
public abstract class EduTestSupport {
    protected static StandInServer server;
    protected final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUpEdu() throws Exception {
        server = StandInServer.shared();
        // ARouter keeps its tables in statics: empty them, then init on this test's application
        AppDriver.resetRouter();
        UserPrefs.setUserToken("token-demo-1");
        UserPrefs.setLoggedIn();
    }

    /** The login must not outlive the test: the app's preferences are reached through a static context. */
    @After
    public void logOut() {
        UserPrefs.clearAll();
    }

    /** Runs the main looper and its clock until the condition holds (requests answer on other threads). */
    protected static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 3000 && !done.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        assertTrue(done.call());
    }

    /** The activity the app (or the given screen) started last, created and shown. */
    protected <T extends Activity> T started(final Activity from, Class<T> type) throws Exception {
        // ARouter runs its interceptors on a worker thread before it starts the screen
        await(() -> (from == null ? shadowOf(app).peekNextStartedActivity() : shadowOf(from).peekNextStartedActivity()) != null);
        Intent intent = from == null ? shadowOf(app).getNextStartedActivity() : shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Fills the enrolment form opened from the detail page and hands its result back. */
    protected void enrol(final Activity detail, String name, String tel) throws Exception {
        await(() -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent request = shadowOf(detail).peekNextStartedActivity();
        AddEnrollInfoActivity form = started(detail, AddEnrollInfoActivity.class);
        ((EditText) form.findViewById(R.id.et_add_enroll_info_name)).setText(name);
        ((EditText) form.findViewById(R.id.et_add_enroll_info_tel)).setText(tel);
        form.findViewById(R.id.btn_add_enroll_info_submit).performClick();
        assertTrue(form.isFinishing());
        shadowOf(detail).receiveResult(request, Activity.RESULT_OK, shadowOf(form).getResultIntent());
    }

    protected Request last(String module, String action) {
        Request found = null;
        for (Request r : server.received) {
            if (module.equals(r.str("module")) && action.equals(r.str("action"))) {
                found = r;
            }
        }
        return found;
    }

    /** The first view of that type in the tree. */
    protected static View find(View view, Class<?> type) {
        if (type.isInstance(view)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The texts shown in a list's rows, one string per row. */
    protected static String rows(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts(list.getChildAt(i), out);
            out.append('\n');
        }
        return out.toString();
    }

    /** A tap on a row of the list, or on the view of that id inside the row. */
    protected static void tap(RecyclerView list, int row, int childId) {
        rows(list);
        View target = list.getChildAt(row);
        float x = target.getLeft() + target.getWidth() / 2f;
        float y = target.getTop() + target.getHeight() / 2f;
        if (childId != 0) {
            View child = target.findViewById(childId);
            android.graphics.Rect r = new android.graphics.Rect();
            child.getDrawingRect(r);
            list.offsetDescendantRectToMyCoords(child, r);
            x = r.centerX();
            y = r.centerY();
        }
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void texts(View view, StringBuilder out) {
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('|');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
