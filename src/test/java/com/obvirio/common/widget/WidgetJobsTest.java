/*
 * Builds three common widgets from Robolectric attribute sets and drives them as a user would.
 * BottomNavigation reports each allowed change as old>new but refuses a tab whose
 * beforeItemChanged returns true. SearchBar takes its hint from hintText. It reports the untrimmed
 * text with the search type on IME search and on the cancel tip, while getKeyWord trims.
 * HintSpinner toasts on an empty adapter, and otherwise opens a popup list whose chosen row
 * reports its position and closes the popup.
 */
package com.obvirio.common.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obvirio.common.AppApplication;
import com.obvirio.common.R;
import com.obvirio.common.widget.search.SearchBar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/** Jobs of the small common widgets: bottom tabs, the search box, the filter dropdown. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppApplication.class)
public class WidgetJobsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void bottomTabSwitchesUnlessTheListenerVetoes() {
        // The three items below share the same icon and color resources and differ only by label.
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
                // Returning true refuses the change, as the recorded list shows: the tap on
                // position 2 adds nothing.
                return position == 2; // "我的" is vetoed
            }
        });
        // Selecting from no prior selection reports -1 as the old position.
        navigation.setSelectedItem(0);
        navigation.getChildAt(1).performClick();
        navigation.getChildAt(2).performClick();
        // Only two changes were reported: the initial select and the tap on item 1.
        assertEquals("[-1>0, 0>1]", changes.toString());
        TextView selected = navigation.getChildAt(1).findViewById(R.id.bottom_navigation_txt);
        // Item 1's label still has the selected color, so the refused tap left item 1 selected.
        assertEquals(context.getResources().getColor(R.color.widget_indicator_selected), selected.getCurrentTextColor());
    }

    @Test
    public void searchBoxReportsUntrimmedKeywordAndTypeOnImeSearchAndCancel() {
        SearchBar bar = new SearchBar(context, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.hintText, "搜索课程").build());
        // The type set here comes back as the second argument of both callbacks.
        bar.setSearchType("课程");
        final List<String> calls = new ArrayList<>();
        bar.setOnSearchListener(new SearchBar.OnSearchListener() {
            @Override
            public void onSearch(String keyword, String type) {
                calls.add("search:" + keyword + ":" + type);
            }
        });
        bar.setOnRightTipsClickListener(new SearchBar.OnRightTipsClickListener() {
            @Override
            public void onClicked(String searchText, String searchType) {
                calls.add("cancel:" + searchText + ":" + searchType);
            }
        });
        EditText input = bar.findViewById(R.id.edit_search_input);
        assertEquals("搜索课程", input.getHint().toString());
        bar.setText(" 数学 ");
        // IME_ACTION_DONE produces no search call; only IME_ACTION_SEARCH below does, as the
        // single search entry shows.
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        bar.findViewById(R.id.txt_search_cancel).performClick();
        // Both callbacks keep the surrounding spaces of " 数学 ".
        assertEquals(Arrays.asList("search: 数学 :课程", "cancel: 数学 :课程"), calls);
        // getKeyWord returns the trimmed text, unlike the listener arguments.
        assertEquals("数学", bar.getKeyWord());
    }

    /**
     * Minimal SpinnerAdapter that writes each string into the row's TextView.
     */
    static class Adapter extends HintSpinner.SpinnerAdapter<String> {
        Adapter(List<String> data) {
            super(data);
        }

        @Override
        protected void bindData(TextView tv, String s) {
            tv.setText(s);
        }
    }

    @Test
    public void dropdownShowsChoicesOrToastsWhenEmpty() {
        // The spinner becomes a real activity's content, giving its popup a window to attach to.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HintSpinner spinner = new HintSpinner(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.hintText, "全部").addAttribute(R.attr.itemDividerHeight, "1px").build());
        activity.setContentView(spinner);
        spinner.setAdapter(new Adapter(Collections.<String>emptyList()));
        // Clicking with an empty adapter shows the toast below instead of the popup.
        spinner.performClick();
        assertEquals("暂无筛选数据", ShadowToast.getTextOfLatestToast());

        Adapter adapter = new Adapter(Arrays.asList("全部", "数学", "英语"));
        spinner.setAdapter(adapter);
        final List<Integer> picked = new ArrayList<>();
        spinner.setOnItemClickListener(new HintSpinner.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                picked.add(position);
            }
        });
        spinner.performClick();
        // The popup is read back through Robolectric's record of the latest PopupWindow.
        PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals(true, popup.isShowing());
        RecyclerView list = (RecyclerView) popup.getContentView();
        // The test creates and binds its own holder for position 1 instead of finding a laid-out
        // row, then clicks it.
        HintSpinner.SpinnerAdapter.ViewHolder holder = adapter.onCreateViewHolder(list, 0);
        adapter.onBindViewHolder(holder, 1);
        holder.itemView.performClick();
        assertEquals(Arrays.asList(1), picked);
        // Choosing a row both reports its position and closes the popup.
        assertEquals(false, popup.isShowing());
    }
}
