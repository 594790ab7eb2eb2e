/*
 * Lays out a CalendarView 700 px wide with a 300 px date area and no week view, then drives its
 * MonthView with touch events. Columns are 100 px (700 / 7), run Sunday = 0 to Saturday = 6, and
 * the row count follows the month. setSelectedDate takes a zero-based month while the listeners
 * report one-based months, so setSelectedDate(2026, 3, 15) is April and a tap on its first cell
 * reports 2026-4-1.
 */
package com.obvirio.common.widget.calendar;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.obvirio.common.R;

import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Month grid layout, tapping a day, and moving the selection between months. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CalendarViewTest {
    private CalendarView calendar;
    private MonthView month;
    private final List<String> clicks = new ArrayList<>();

    @Before
    public void setUp() {
        calendar = new CalendarView(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet()
                .addAttribute(R.attr.dateHeight, "300px").addAttribute(R.attr.showWeekView, "false").build());
        // Width is exact; height is capped at 600 px, and the measured height is then used for
        // layout.
        calendar.measure(View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.AT_MOST));
        calendar.layout(0, 0, 700, calendar.getMeasuredHeight());
        // With the week view off, child 1 is the month grid that receives the taps.
        month = (MonthView) calendar.getChildAt(1);
        calendar.setDateClickListener(new OnDateClickListener() {
            @Override
            public void onDateClicked(int year, int m, int day) {
                clicks.add(year + "-" + m + "-" + day);
            }
        });
    }

    /** Taps the middle of a cell of the selected month's grid (cells are 100 px wide). */
    private void tap(int row, int column) {
        // Draws onto a 700x300 bitmap before each tap, so the cell height read next matches the
        // currently selected month.
        month.draw(new Canvas(Bitmap.createBitmap(700, 300, Bitmap.Config.ARGB_8888)));
        // For example, row 4, column 4 gives x = 450 and y = 4.5 cell heights, the centre of that
        // cell.
        float x = column * 100 + 50, y = row * month.mCellHeight + month.mCellHeight / 2;
        long now = SystemClock.uptimeMillis();
        // DOWN then UP at the same point and time counts as one tap on that cell.
        month.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        month.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void daysSitUnderTheirWeekdayAndRowsFollowTheMonth() {
        month.setSelectedDate(2026, 3, 15); // April 2026 starts on a Wednesday, 5 rows
        tap(0, 3);
        tap(0, 2); // before the 1st: no day
        tap(4, 4);
        month.setSelectedDate(2026, 4, 15); // May 2026 starts on a Friday, 6 rows
        // May 31 falls on a Sunday in the sixth row, so row 5, column 0.
        tap(5, 0);
        month.setSelectedDate(2026, 1, 15); // February 2026 starts on a Sunday, 4 rows
        tap(3, 6);
        // the view's last pixel, below the grid's rows, counts as the bottom row
        long now = SystemClock.uptimeMillis();
        // Half a pixel above the bottom edge, at x = 650 (column 6), hits no row of the four-row
        // February grid, yet reports February 28.
        float bottom = month.getHeight() - 0.5f;
        month.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 650, bottom, 0));
        month.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 650, bottom, 0));
        assertEquals("[2026-4-1, 2026-4-30, 2026-5-31, 2026-2-28, 2026-2-28]", clicks.toString());
        // A tap also moves the selection, so the last tapped day is the selected one.
        assertEquals(28, calendar.getSelectedDay());
    }

    @Test
    public void nextAndPreviousMonthKeepTheDayWithinTheMonth() {
        final List<String> changes = new ArrayList<>();
        calendar.setOnDateSelectedChangeListener(new OnDateSelectedChangeListener() {
            @Override
            public void onDateSelectedChanged(int year, int m, int day) {
                changes.add(year + "-" + m + "-" + day);
            }
        });
        // Month 11 is December 2025.
        month.setSelectedDate(2025, 11, 31);
        // January has 31 days, so the 31st is kept. The next step clamps it to 28 for February,
        // and going back keeps 28 rather than restoring 31.
        calendar.showNextMonth();
        calendar.showNextMonth();
        calendar.showPreMonth();
        assertEquals("[2026-1-31, 2026-2-28, 2026-1-28]", changes.toString());
        // the months drawn beside the selection are its own neighbours
        assertEquals(11, month.mPreMonth);
        assertEquals(2025, month.mPreMonthYear);
    }

    @Test
    public void affairsAreRemovedByMonthYearDay() {
        CalendarAffair affair = new CalendarAffair();
        affair.year = 2026;
        affair.month = 4;
        affair.day = 1;
        affair.des = "课";
        calendar.addCalendarAffairs(affair);
        // The arguments are in month, year, day order; they match the affair added above, so the
        // list ends empty.
        calendar.removeCalendarAffairs(4, 2026, 1);
        assertEquals(0, calendar.getCalendarAffairs().size());
    }
}
