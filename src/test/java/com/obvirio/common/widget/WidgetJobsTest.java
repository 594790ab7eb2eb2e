package com.obvirio.common.widget;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.widget.TextView;

import com.obvirio.common.R;

import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Jobs of the small common widgets: switching bottom tabs. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WidgetJobsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void bottomTabSwitchesUnlessTheListenerVetoes() {
        BottomNavigation navigation = new BottomNavigation(context, Robolectric.buildAttributeSet().build());
        for (String text : new String[]{"首页", "视频", "我的"}) {
            navigation.addItem(new BottomNavigation.ItemResource(R.drawable.widget_banner_indicator_selected,
                    R.drawable.widget_banner_indicator_normal, R.color.widget_indicator_selected,
                    R.color.widget_indicator_normal, text));
        }
        final List<String> changes = new ArrayList<>();
        navigation.setOnItemChangeListener(new BottomNavigation.OnItemChangeListener() {
            @Override
            public void onItemSelectedChanged(int oldPosition, int currentPosition) {
                changes.add(oldPosition + ">" + currentPosition);
            }

            @Override
            public boolean beforeItemChanged(int position) {
                return position == 2; // "我的" is vetoed
            }
        });
        navigation.setSelectedItem(0);
        navigation.getChildAt(1).performClick();
        navigation.getChildAt(2).performClick();
        assertEquals("[-1>0, 0>1]", changes.toString());
        TextView selected = navigation.getChildAt(1).findViewById(R.id.bottom_navigation_txt);
        assertEquals(context.getResources().getColor(R.color.widget_indicator_selected), selected.getCurrentTextColor());
    }
}
