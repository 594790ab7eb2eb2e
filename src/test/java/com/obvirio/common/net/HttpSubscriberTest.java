/*
 * Drives BaseHttpSubscriber, ProgressHttpSubscriber and NoDataHttpProgressSubscriber with
 * hand-built BaseHttpResult envelopes, using a real ReloginActivity built by Robolectric as their
 * view. Code 200 hands data to the first two and the whole envelope to the no-data one. Any other
 * tested code except 205 toasts codeInfo. Code 205 opens a log-in-again dialog whose confirm
 * clears the session. A ConnectException toasts connect_service_failed. Each callback records into
 * received, and the loading dialog is checked to be gone once a request ends.
 */
package com.obvirio.common.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;

import com.obvirio.common.R;
import com.obvirio.common.base.presenter.ReloginPresenterImpl;
import com.obvirio.common.base.view.ReloginActivity;
import com.obvirio.common.entity.BaseHttpResult;
import com.obvirio.common.util.UserPrefs;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.processors.PublishProcessor;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The envelope, relogin and error paths of the three HTTP subscribers, on a real ReloginActivity. */
@RunWith(RobolectricTestRunner.class)
public class HttpSubscriberTest {
    private Host host;
    private final List<Object> received = new ArrayList<>();

    /**
     * Fixes the presenter type so Robolectric has one concrete activity class to build.
     */
    public static class Host extends ReloginActivity<ReloginPresenterImpl> {
    }

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume. Because of that, the
        // subscribers can show dialogs and toasts on it.
        host = Robolectric.buildActivity(Host.class).setup().get();
        // Each test starts logged in, so the 205 test has a session to clear.
        UserPrefs.setUserToken("tok");
        UserPrefs.setLoggedIn();
    }

    /** As the presenters do: delivered later on the main thread (RxSchedulers.ioToMainFlowable). */
    private static <T> void deliver(Flowable<T> source, org.reactivestreams.Subscriber<T> subscriber) {
        // observeOn posts delivery to the main looper, so nothing reaches the subscriber until the
        // idle below runs the queued work.
        source.observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * codeInfo is "info " followed by the code. For example, 500 gives "info 500", which the error
     * test expects as the toast.
     */
    private static BaseHttpResult<String> result(int code, String data) {
        BaseHttpResult<String> r = new BaseHttpResult<>();
        r.code = code;
        r.codeInfo = "info " + code;
        r.data = data;
        return r;
    }

    private BaseHttpSubscriber<String> base() {
        return new BaseHttpSubscriber<String>(host) {
            @Override
            protected void onSuccess(String data) {
                received.add(data);
            }
        };
    }

    private ProgressHttpSubscriber<String> progress() {
        return new ProgressHttpSubscriber<String>(host) {
            @Override
            protected void onSuccess(String data) {
                received.add(data);
            }
        };
    }

    /**
     * The type parameter is the envelope itself, since this subscriber hands over the whole result
     * rather than its data.
     */
    private NoDataHttpProgressSubscriber<BaseHttpResult<String>> noData() {
        return new NoDataHttpProgressSubscriber<BaseHttpResult<String>>(host) {
            @Override
            protected void onSuccess(BaseHttpResult<String> result) {
                received.add(result);
            }
        };
    }

    @Test
    public void code200DeliversDataOrTheWholeEnvelope() {
        deliver(Flowable.just(result(200, "rows")), base());
        BaseHttpResult<String> envelope = result(200, "x");
        deliver(Flowable.just(envelope), noData());
        assertEquals("rows", received.get(0));
        // The no-data subscriber receives the very envelope it was given.
        assertEquals(envelope, received.get(1));
        // No loading dialog is left once the progress-showing subscriber has finished.
        assertNull(host.getLoadingDialog());
    }

    @Test
    public void otherCodesToastTheServerMessage() {
        deliver(Flowable.just(result(500, null)), progress());
        assertEquals("info 500", ShadowToast.getTextOfLatestToast());
        // With code 500, onSuccess is not called even though the flow completed.
        assertTrue(received.isEmpty());
    }

    @Test
    public void code205AsksToLogInAgainAndConfirmClearsTheSession() {
        // i = 0, 1, 2 picks base, progress and noData in turn. All three must open the dialog on
        // 205.
        for (int i = 0; i < 3; i++) {
            deliver(Flowable.just(result(205, "x")), i == 0 ? base() : i == 1 ? progress() : noData());
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            dialog.dismiss();
        }
        assertTrue(received.isEmpty());
        // Dismissing the dialog leaves the session in place; only the confirm button clears it.
        assertTrue(UserPrefs.isLogin());
        // The last dialog is shown again so its positive button can be clicked.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.show();
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles the looper so the work triggered by the click runs before the session is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(UserPrefs.isLogin());
        assertEquals("", UserPrefs.getUserToken());
    }

    @Test
    public void networkFailureToastsAndHidesProgress() {
        String failed = host.getString(R.string.connect_service_failed);
        // A PublishProcessor keeps the request pending, so the loading dialog can be seen open
        // before the failure arrives.
        PublishProcessor<BaseHttpResult<String>> pending = PublishProcessor.create();
        deliver(pending, progress());
        assertTrue(host.getLoadingDialog().isShowing());
        pending.onError(new ConnectException());
        // onError is also delivered through observeOn, so the looper must run before the toast
        // exists.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(failed, ShadowToast.getTextOfLatestToast());
        assertNull(host.getLoadingDialog());

        // Flowable.error fails at once. The no-data subscriber still toasts the same text and
        // leaves no dialog.
        deliver(Flowable.<BaseHttpResult<String>>error(new ConnectException()), noData());
        assertEquals(failed, ShadowToast.getTextOfLatestToast());
        assertNull(host.getLoadingDialog());
        assertTrue(received.isEmpty());
    }
}
