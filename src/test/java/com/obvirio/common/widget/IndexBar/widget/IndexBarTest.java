package com.obvirio.common.widget.IndexBar.widget;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.obvirio.common.widget.IndexBar.bean.BaseIndexBean;
import com.obvirio.common.widget.IndexBar.helper.IIndexBarDataHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Touching a letter scrolls the list to the first item under it and shows the letter. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class IndexBarTest {

    static class Name implements BaseIndexBean {
        final String tag;

        Name(String tag) {
            this.tag = tag;
        }

        public boolean isNeedToPinyin() { return tag != null; }
        public String getTarget() { return tag; }
        public String getBaseIndexTag() { return tag; }
        public String getSuspensionTag() { return tag; }
        public boolean isShowSuspension() { return tag != null; }
    }

    /** Sorts by tag, untagged first and "#" last, and lists the tags in that order. */
    static class TagHelper implements IIndexBarDataHelper<Name> {
        public IIndexBarDataHelper convert(List<Name> datas) { return this; }
        public IIndexBarDataHelper fillInexTag(List<Name> datas) { return this; }

        public IIndexBarDataHelper getSortedIndexDatas(List<Name> datas, List<String> index) {
            for (Name n : datas) {
                if (!index.contains(n.tag)) index.add(n.tag);
            }
            return this;
        }

        public IIndexBarDataHelper sortSourceDatas(List<Name> datas) {
            Collections.sort(datas, new Comparator<Name>() {
                public int compare(Name a, Name b) {
                    return key(a).compareTo(key(b));
                }

                String key(Name n) { return n.tag == null ? "" : n.tag.equals("#") ? "~" : n.tag; }
            });
            return this;
        }
    }

    static class RecordingManager extends LinearLayoutManager {
        final List<Integer> scrolls = new ArrayList<>();

        RecordingManager(Context context) { super(context); }

        @Override
        public void scrollToPositionWithOffset(int position, int offset) { scrolls.add(position); }
    }

    @Test
    public void letterTouchScrollsToFirstItemOfThatLetter() {
        Context context = RuntimeEnvironment.getApplication();
        IndexBar bar = new IndexBar(context, Robolectric.buildAttributeSet().build());
        TextView tip = new TextView(context);
        RecordingManager manager = new RecordingManager(context);
        List<Name> names = new ArrayList<>(Arrays.asList(new Name("C"), new Name("#"), new Name("A"),
                new Name("C"), new Name(null), new Name("B")));
        bar.setmPressedShowTextView(tip).setmLayoutManager(manager).setDataHelper(new TagHelper())
                .setmSourceDatas(names);
        bar.layout(0, 0, 40, 400); // letters A B C #, 100 px each

        long now = SystemClock.uptimeMillis();
        bar.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 20, 250, 0));
        assertEquals("C", tip.getText().toString());
        bar.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 20, 399, 0));
        bar.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 20, -30, 0));
        assertEquals(Arrays.asList(3, 5, 1), manager.scrolls);
        bar.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 20, -30, 0));
        assertEquals(View.GONE, tip.getVisibility());
    }
}
