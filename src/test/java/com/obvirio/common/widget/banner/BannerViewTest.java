package com.obvirio.common.widget.banner;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obvirio.common.widget.banner.adapter.BannerPagerAdapter;
import com.obvirio.common.widget.banner.holder.ViewHolder;
import com.obvirio.common.widget.banner.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** The looping banner turns forward past the last page and reports item positions. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BannerViewTest {

    static class TextAdapter extends BannerPagerAdapter<String, TextAdapter.Holder> {
        TextAdapter(List<String> items) {
            super(items);
        }

        @Override
        public Holder onCreateViewHolder() {
            return new Holder();
        }

        @Override
        public void onBindViewHolder(Holder holder, int position, String item) {
            holder.text.setText(item);
        }

        static class Holder implements ViewHolder {
            TextView text;

            @Override
            public View createView(Context context) {
                text = new TextView(context);
                return text;
            }
        }
    }

    @Test
    public void loopingBannerTurnsOnTimerAndMapsPositionsToItems() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BannerView banner = new BannerView(activity, Robolectric.buildAttributeSet().build());
        activity.setContentView(banner);
        final List<Integer> selected = new ArrayList<>();
        banner.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selected.add(position);
            }
        });
        final List<Integer> clicked = new ArrayList<>();
        banner.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                clicked.add(position);
            }
        });
        TextAdapter adapter = new TextAdapter(Arrays.asList("a", "b", "c"));
        banner.setLoopEnable(true).setIndicatorVisible(true).setAdapter(adapter).startTurning(3000);

        for (int i = 0; i < 4; i++) {
            ShadowLooper.idleMainLooper(3000, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
        assertEquals(Arrays.asList(0, 1, 2, 0, 1), selected); // 0: the jump to the start page
        ViewPager pager = (ViewPager) banner.getChildAt(0);
        assertEquals(adapter.getStartPosition() + 4, pager.getCurrentItem());

        View page = (View) adapter.instantiateItem(new FrameLayout(activity), adapter.getStartPosition() + 5);
        page.performClick();
        assertEquals("c", ((TextView) page).getText().toString());
        assertEquals(Arrays.asList(2), clicked);
    }
}
