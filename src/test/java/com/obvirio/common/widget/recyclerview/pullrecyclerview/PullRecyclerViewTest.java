/*
 * Sends synthetic DOWN, MOVE, UP sequences to a PullRecyclerView with a linear layout manager and
 * no adapter. It counts onRefresh calls and reads the header's state after each pull. A short pull
 * stays in STATE_PULL_TO_REFRESH with no request. A long pull enters STATE_REFRESHING, starts the
 * ball loader and requests once. A pull while loading requests nothing. refreshComplete moves the
 * header to STATE_REFRESHED.
 */
package com.obvirio.common.widget.recyclerview.pullrecyclerview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.view.MotionEvent;

import com.obvirio.common.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Pulling the list top past the header's height and releasing asks for older messages. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PullRecyclerViewTest {
    private int refreshes;

    /**
     * All three events share one timestamp and x. Only y moves, by the given distance, so the pull
     * length is exactly distance.
     */
    private void pull(PullRecyclerView list, float distance) {
        long now = SystemClock.uptimeMillis();
        list.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 100, 0));
        list.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, 100 + distance, 0));
        list.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 100 + distance, 0));
    }

    @Test
    public void releaseBeyondHeaderHeightLoadsMoreOnce() {
        PullRecyclerView list = new PullRecyclerView(RuntimeEnvironment.getApplication(),
                Robolectric.buildAttributeSet().build());
        list.setLayoutManager(new LinearLayoutManager(RuntimeEnvironment.getApplication()));
        list.setCompleteListener(new PullRecyclerView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshes++;
            }
        });
        PullRefreshLoadView header = list.getRefreshView();
        BallSpinFadeLoader loader = header.findViewById(R.id.ball_loader);

        pull(list, 30); // the header grows a third of the finger's travel: 10 px
        assertEquals(0, refreshes);
        assertEquals(PullRefreshLoadView.STATE_PULL_TO_REFRESH, header.getState());

        // 600 px of travel grows the header by 200 px, enough to trigger loading on release.
        pull(list, 600);
        assertEquals(1, refreshes);
        assertEquals(PullRefreshLoadView.STATE_REFRESHING, header.getState());
        assertTrue(loader.isLoading());

        // While the state is STATE_REFRESHING, a further release does not call onRefresh again.
        pull(list, 600); // already loading: no second request
        assertEquals(1, refreshes);
        // Until refreshComplete is called, the header stays in the refreshing state.
        list.refreshComplete();
        assertEquals(PullRefreshLoadView.STATE_REFRESHED, header.getState());
    }
}
