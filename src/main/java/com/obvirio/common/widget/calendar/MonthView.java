/*
 * Draws a swipeable month calendar: the selected month is painted at page offset mMonthIndex *
 * mWidth, with the previous and next months one page to either side, each as a seven-column grid
 * starting on Sunday. Horizontal drags move the view's scroll through a Scroller. On release, a
 * long enough swipe moves the selection to the neighbouring month, shifts mMonthIndex and snaps
 * the scroll to that page. A quick tap is mapped to a cell through mDays, which each drawDate call
 * refills, and selects that day. Affairs matched by year, 1-based month and day add a dot and a
 * short description to their cell, and one Paint is shared by every drawing step.
 */
package com.obvirio.common.widget.calendar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

class MonthView extends View {
    //一周7天，7列
    protected static final int COLUMNS_NUM = 7;
    /**
     * Created lazily by the add, set and get methods; null and empty both mean no dots or
     * descriptions are drawn.
     */
    protected List<CalendarAffair> mCalendarAffairs;
    /**
     * Recomputed on every drawDate call from the view size and that month's row count, so it can
     * differ between the three pages drawn in one frame.
     */
    protected float mCellHeight;
    protected float mCellWidth;
    /**
     * Today's date, captured once in init; the month is 0-based as Calendar.MONTH returns it.
     */
    protected int mCurDay;
    protected int mCurMonth;
    protected int mCurYear;
    //选中背景使用的圆形遮罩
    private Bitmap mCircleBitmap;
    private OnDateClickListener mDateClickListener;
    private OnDateSelectedChangeListener mDateSelectedChangeListener;
    private DisplayMetrics mDisplayMetrics;
    //根据年月日，展示几行日历
    protected int mRowsNum = 6;
    //获取actionDown时的系统时间
    private long mDownTime;
    //获取ActionDown 时的x坐标与y坐标
    private float mDownX;
    private float mDownY;
    //获取ActionMove时的x坐标
    private float mLastMoveX;
    private OnMonthChangeListener mMonthChangeListener;
    //当前显示月份的索引，用于计算滚动位置
    private int mMonthIndex;
    /**
     * 0-based, as are mPreMonth and mSelectedMonth; every listener call adds one before passing a
     * month out.
     */
    private int mNextMonth;

    //用于记录下个月对应的日
    private int mNextMonthDay;
    private int mNextMonthYear;
    /**
     * Shared by all draw steps; each step sets the style, colour and size it needs, and the bitmap
     * helpers reset it entirely.
     */
    protected Paint mPaint;

    //获取上一个cell的高度,改变高度重绘制的时候采用
    protected float mPreCellHeight;
    //获取上一个cell的宽度，改变高度重绘制的时候采用
    protected float mPreCellWidth;
    //上个月
    protected int mPreMonth;
    //用于记录上个月点击的日，对应的数值
    private int mPreMonthDay;
    protected int mPreMonthYear;
    /**
     * Drives the horizontal scroll offset; computeScroll copies its current position into the
     * view's scroll.
     */
    private Scroller mScroller;
    //被点击选中的日期，对应的日
    protected int mSelectedDay;
    //被点选中的日期对应的月
    private int mSelectedMonth;
    //被点击选中，对应的年
    private int mSelectedYear;
    /**
     * System touch slop in pixels: a move beyond it makes the page follow the finger, and a
     * release beyond ten times it switches month.
     */
    private int mTouchSlop;
    //当前传入的date对象对应的月份的天数数组
    private int[][] mDays;
    /**
     * Width of one month page, set in onMeasure and used both to place pages and to snap to them.
     */
    private int mWidth;
    //被选中的日历cell的背景
    private Drawable mSelectedCellBgDrawable;
    //该月其他未选中的日文字颜色
    private int mTextColor;
    //被点击的日的字体颜色
    private int mSelectedTextColor;
    //当前日的字体颜色
    private int mCurDayTextColor;
    //日历日期间的分割线的颜色
    private int mDividerColor;
    private boolean isShowDivider;
    /**
     * Colour of the affair dot and of the description text.
     */
    private int mDecorationColor;



    public MonthView(Context context) {
        this(context, null);
    }

    public MonthView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor path reaches init, which sets today's date, the selection and the
     * neighbour months.
     */
    public MonthView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }


    /**
     * Chains to the one-argument constructor so init runs before the styling fields are copied;
     * the other constructors leave these colours at 0 until a setter is called.
     */
    public MonthView(MonthViewAttr attr, Context context) {
        this(context);
        this.mSelectedCellBgDrawable = attr.selectedCellBgDrawable;
        //该月其他未选中的日文字颜色
        this.mTextColor = attr.textColor;
        //被点击的日的字体颜色
        this.mSelectedTextColor = attr.selectedTextColor;
        //当前日的字体颜色
        this.mCurDayTextColor = attr.curDayTextColor;
        //日历日期间的分割线的颜色
        this.mDividerColor = attr.dividerColor;
        this.isShowDivider = attr.isShowDivider;
        this.mDecorationColor = attr.decorationColor;

    }
    /**
     * Crops the drawable to a circle: the drawable is drawn into a square two radii wide, then the
     * circle mask is drawn over it with DST_IN, which keeps drawable pixels only where the mask is
     * opaque. A new bitmap is returned on each call.
     */
    private Bitmap combineBitmap(Drawable drawable, Bitmap bitmap) {
        //得到合适的半径
        int radius = (int) (mCellWidth < mCellHeight ? mCellWidth / 2 + 0.5f : mCellHeight / 2 + 0.5f);
        //Dst_IN 取Xfer 与 bitmap 的交集部分绘制到画布中，绘制在dst位置上
        PorterDuffXfermode porterDuffXfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
        //创建bitmap，宽*高，放2个半径
        Bitmap bitmap1 = Bitmap.createBitmap(radius * 2, radius * 2, Bitmap.Config.ARGB_8888);
        PaintFlagsDrawFilter paintFlagsDrawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
                | Paint.FILTER_BITMAP_FLAG);
        Canvas canvas = new Canvas(bitmap1);
        //消除锯齿
        canvas.setDrawFilter(paintFlagsDrawFilter);
        //绘制image to bitmap
        drawable.setBounds(0, 0, radius * 2, radius * 2);
        drawable.draw(canvas);
        //绘制颜色图层
        mPaint.reset();
        //dst 绘制背景图层，取dst与src的交集部分绘制到画布中，xfermode绘制到上层——图层（src）
        mPaint.setXfermode(porterDuffXfermode);
        // The reset before this clears colour and style left by earlier steps, so only the
        // transfer mode decides how the mask applies.
        canvas.drawBitmap(bitmap, 0, 0, mPaint);
        //避免干扰mpaint的其他操作，重置xfermode
        mPaint.setXfermode(null);
        return bitmap1;
    }
    /**
     * 绘制日期
     *
     * @param canvas
     * @param year   当前时间戳所在的月的 年
     * @param month  当前时间戳所在的月
     * @param x
     * @param y
     */
    private void drawDate(Canvas canvas, int year, int month, int x, int y) {
        //保存canvas，从第一行绘制到最后一行
        canvas.save();
        // Each page is drawn in its own translated space, so the cell positions computed below are
        // page-relative.
        canvas.translate(x, y);
        //获取对应布局文件的行数
        mRowsNum = getMonthRowNumber(year, month);
        // The old cell size is kept so getCircleBitmap can tell whether its cached mask still fits
        // the new cells.
        mPreCellHeight = mCellHeight;
        mPreCellWidth = mCellWidth;
        //宽
        mCellWidth = getWidth() * 1.0f / COLUMNS_NUM;
        //高
        mCellHeight = (getHeight() - 1.0f * mDisplayMetrics.density) / mRowsNum;
        // The grid is rebuilt for every page drawn. Cells without a day stay 0, and because onDraw
        // draws the selected month last, the grid left after a frame is that month's.
        int[] dim = {mRowsNum, COLUMNS_NUM};
        //得到对应月天的天数数组,等于行数*7
        mDays = (int[][]) Array.newInstance(int.class, dim);
        //当前传入的date对象对应的月的天数
        int monthDays = getMonthDays(year, month);
        //当前月的第一天对应的星期
        int firstDayOfWeek = getFirstDayOfWeek(year, month);
        drawDateDivider(canvas, mRowsNum);
        for (int i = 0; i < monthDays; i++) {
            // DAY_OF_WEEK is 1 for Sunday, so column 0 is Sunday; for a month starting on
            // Wednesday (4), day 1 lands at row 0, column 3 and day 5 at row 1, column 0.
            int column = (i + firstDayOfWeek - 1) % 7;
            int row = (i + firstDayOfWeek - 1) / 7;
            //保存当前格子对应的日
            mDays[row][column] = i + 1;
            //绘制选中cell背景
            drawSelectedBackground(canvas, column, row, mDays[row][column]);
            //绘制有事务日期的小圆点
            drawDecoration(canvas, column, row, year, month, mDays[row][column]);
            //绘制文字
            drawText(canvas, column, row, year, month, mDays[row][column]);
        }
        canvas.restore();
    }
    /**
     * Returns an opaque filled circle used as a mask, rebuilt when absent or when the cell size
     * differs from the previous drawDate call, as happens when neighbouring months need different
     * row counts.
     */
    private Bitmap getCircleBitmap() {
        if (mCircleBitmap == null || mPreCellWidth != mCellWidth || mPreCellHeight != mCellHeight) {
            //获取到一个合适的半径
            int radius = (int) (mCellWidth < mCellHeight ? mCellWidth / 2 + 0.5f : mCellHeight / 2 + 0.5f);
            //创建一个直径*2的bitmap ，使用ARGB_8888格式，真彩色
            mCircleBitmap = Bitmap.createBitmap(2 * radius, 2 * radius, Bitmap.Config.ARGB_8888);
            //在相应屏幕的分辨率上会对应相应分辨率，减少锯齿
            PaintFlagsDrawFilter pfd = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
                    | Paint.FILTER_BITMAP_FLAG);
            // 从bitmap中取画布
            Canvas canvas = new Canvas(mCircleBitmap);
            // 消除锯齿
            canvas.setDrawFilter(pfd);
            // The reset drops earlier colour and flags; the canvas filter restores smoothing, and
            // the default opaque black is all a DST_IN mask needs.
            mPaint.reset();
            //圆的样式__实心
            mPaint.setStyle(Paint.Style.FILL);
            //绘制圆
            canvas.drawCircle(radius, radius, radius, mPaint);
        }
        return mCircleBitmap;
    }

    /**
     * Returns 1 for Sunday through 7 for Saturday for the first of the month; month is 0-based, as
     * Calendar expects.
     */
    private int getFirstDayOfWeek(int year, int month) {
        //将指定的年月信息设置给一个Calendar对象
        Calendar c = Calendar.getInstance();
        c.set(year, month, 1);
        //当月1日所对应的星期
        return c.get(Calendar.DAY_OF_WEEK);
    }

    private int getMonthDays(int year, int month) {
        int days = 0;
        // Shifts the 0-based month to 1..12; any value outside 0..11 throws. A year divisible by
        // 400 gives February 29 days, and one divisible by 100 but not 400 gives 28.
        switch (month + 1) {
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                days = 31;
                break;
            case 4:
            case 6:
            case 9:
            case 11:
                days = 30;
                break;
            case 2:
                days = ((year % 4 == 0) && (year % 100 != 0) || (year % 400 == 0)) ? 29 : 28;
                break;
            default:
                throw new IllegalArgumentException("The invalid month");
        }
        return days;
    }

    /**
     * 返回某一月份展示所对应的行数，需要考虑当月1日对应的dayofweek 和当月的总天数
     *
     * @param year  传入年份
     * @param month 传入月
     * @return
     */
    private int getMonthRowNumber(int year, int month) {
        //当月的所有天数 + 本月1 对应的dayofweek
        int totalRow = getMonthDays(year, month) + getFirstDayOfWeek(year, month) - 1;
        // Leading blank cells plus days, rounded up to whole weeks: a 31-day month starting on
        // Saturday needs 6 + 31 = 37 cells and 6 rows, while a 28-day month starting on Sunday
        // fills exactly 4.
        return totalRow % 7 == 0 ? totalRow / 7 : totalRow / 7 + 1;
    }
    /**
     * Today's date becomes both today and the initial selection. No listener is set yet, so the
     * month callbacks in setPreMonth and setNextMonth do not fire here.
     */
    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        mDisplayMetrics = getResources().getDisplayMetrics();

        //构造滚动
        mScroller = new Scroller(context);
        //构造moveEvent   获取判断是否滚动最小值
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        Calendar calendar = Calendar.getInstance();
        //获取当前年
        mCurYear = calendar.get(Calendar.YEAR);
        mSelectedYear = mCurYear;
        //获取当前月
        mCurMonth = calendar.get(Calendar.MONTH);
        //被点击的月，为当前月
        mSelectedMonth = mCurMonth;

        //获取当前日
        mCurDay = calendar.get(Calendar.DATE);
        mSelectedDay = mCurDay;
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        setPreMonth();
        setNextMonth();
    }

    /**
     * Derives the neighbours of the selection, wrapping the year at the ends: month 0 of year y
     * gives 11 of y-1 and 1 of y, and month 11 gives 10 of y and 0 of y+1.
     */
    private void initStandbyData() {
        if (mSelectedMonth == 0) {
            mPreMonthYear = mSelectedYear - 1;
            mPreMonth = 11;
            mNextMonthYear = mSelectedYear;
            mNextMonth = mSelectedMonth + 1;
        } else if (mSelectedMonth == 11) {
            mPreMonthYear = mSelectedYear;
            mPreMonth = mSelectedMonth - 1;
            mNextMonthYear = mSelectedYear + 1;
            mNextMonth = 0;
        } else {
            mPreMonthYear = mSelectedYear;
            mPreMonth = mSelectedMonth - 1;
            mNextMonthYear = mSelectedYear;
            mNextMonth = mSelectedMonth + 1;
        }
    }

    /**
     * move time 距离<10 的时候处理点击事件
     */
    private void performClickAction(float x, float y) {
        // Coordinates are view-relative and the selected page fills the view once scrolling
        // settles, so they index mDays directly. The row is clamped because the 1 dp strip that
        // drawDate leaves below the last row would yield one row too many.
        int row = Math.min((int) (y / mCellHeight), mDays.length - 1);
        int column = (int) (x / mCellWidth);
        // 0 marks a blank cell before day 1 or after the last day, so taps there do nothing.
        if (mDays[row][column] != 0) {
            int oldSelectedDay = mSelectedDay;
            // Only the day changes; year and month stay as selected, which is why comparing day
            // numbers is enough to detect a change.
            setSelectedDate(mSelectedYear, mSelectedMonth, mDays[row][column]);
            invalidate();
            //先判断点击事件是否为有效天，触发date_clicked
            if (mDateClickListener != null) {
                // The click callback fires even when the tapped day was already selected.
                mDateClickListener.onDateClicked(mSelectedYear, mSelectedMonth + 1, mSelectedDay);
            }

            //date——change 是否为同一天
            if (mDateSelectedChangeListener != null && oldSelectedDay != mSelectedDay) {
                mDateSelectedChangeListener.onDateSelectedChanged(mSelectedYear, mSelectedMonth + 1, mSelectedDay);
            }
        }

    }

    /**
     * Computes the month after the selection and clamps the carried-over day: day 31 of month 7
     * moves to month 8, which has 30 days, so the day becomes 30. The selection itself is
     * unchanged; callers follow with setSelectedDate using the next-month fields.
     */
    private void setNextMonth() {
        int year = mSelectedYear;
        int month = mSelectedMonth;
        mNextMonthDay = mSelectedDay;
        // 如果当前是12月份，往下一个月滑动，需要到下一年
        if (month == 11) {
            year += 1;
            month = 0;
        } else {
            month += 1;
        }
        // 如果本月是 8月31号，下一个月刚好是9月31号，但实际上是没有的，所以进行修正
        if (getMonthDays(year, month) < mNextMonthDay) {
            mNextMonthDay = getMonthDays(year, month);
        }
        initStandbyData();
        if (mMonthChangeListener != null) {
            // Fires before the selection moves, with the target month made 1-based.
            mMonthChangeListener.onMonthChanged(year, month + 1);
        }
    }

    /**
     * Mirror of setNextMonth going back: month 0 wraps to month 11 of the previous year, and day
     * 31 moving into a 30-day month becomes 30.
     */
    private void setPreMonth() {
        int year = mSelectedYear;
        int month = mSelectedMonth;
        mPreMonthDay = mSelectedDay;
        // 如果是当前月份为1月，往回滑动，需要到上一年
        if (month == 0) {
            year -= 1;
            month = 11;
        } else {
            month -= 1;
        }
        // 如果本月是 7月31号，上一个月刚好是6月31号，但实际上是没有的，所以进行修正
        if (getMonthDays(year, month) < mPreMonthDay) {
            mPreMonthDay = getMonthDays(year, month);
        }
        initStandbyData();
        if (mMonthChangeListener != null) {
            mMonthChangeListener.onMonthChanged(year, month + 1);
        }
    }

    private void smoothScrollBy(int dx, int dy) {
        // Starting from the scroller's final position, not its current one, lets a new scroll
        // retarget while an earlier one is still running; each lasts 500 ms.
        mScroller.startScroll(mScroller.getFinalX(), mScroller.getFinalY(), dx, dy, 500);
        invalidate();
    }

    private void smoothScrollTo(int fx, int fy) {
        // Turns an absolute target into a delta from the last target.
        smoothScrollBy(fx - mScroller.getFinalX(), fy - mScroller.getFinalY());
    }

    /**
     * Creates the list on first use, then redraws so the new dot appears.
     */
    public void addCalendarAffairs(CalendarAffair calendarAffair) {
        if (mCalendarAffairs == null) {
            mCalendarAffairs = new ArrayList<>();
        }
        mCalendarAffairs.add(calendarAffair);
        invalidate();
    }

    public void addCalendarAffairs(List<CalendarAffair> calendarAffairs) {
        if (mCalendarAffairs == null) {
            mCalendarAffairs = new ArrayList<>();
        }
        mCalendarAffairs.addAll(calendarAffairs);
        invalidate();
    }

    public void clearCalendarAllAffairs() {
        if (mCalendarAffairs != null) {
            mCalendarAffairs.clear();
        }
        invalidate();
    }

    @Override
    public void computeScroll() {
        // While the scroller runs, its current offset becomes the view's scroll and another frame
        // is requested, which calls back here until it finishes.
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            invalidate();
        }
    }

    /**
     * 绘制date分割线
     *
     * @param canvas
     * @param rowsNum 月份展示的行数
     */
    protected void drawDateDivider(Canvas canvas, int rowsNum) {
        if (isShowDivider) {
            //每行底部画一条横线
            float left = 0f;
            float right = getWidth();
            float startY;
            Path path = null;
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(mDividerColor);
            for (int i = 0; i < rowsNum; i++) {
                // One line under each row; the last one sits one dp above the view bottom because
                // drawDate keeps that space out of the cell height.
                startY = mCellHeight * (i + 1);
                path = new Path();
                path.moveTo(left, startY);
                path.lineTo(right, startY);
                canvas.drawPath(path, mPaint);
            }
        }
    }

    /**
     * 绘制有事务日期的小圆点
     *
     * @param canvas
     * @param column
     * @param row
     * @param year
     * @param month
     * @param date
     */
    protected void drawDecoration(Canvas canvas, int column, int row, int year, int month, int date) {
        // A dot needs a non-empty description for the date, so an affair with an empty description
        // draws nothing.
        if (mCalendarAffairs == null || mCalendarAffairs.isEmpty()) {
            return;
        }
        String affairDes = getCalendarAffairDesc(year, month, date);
        if (TextUtils.isEmpty(affairDes)) {
            return;
        }
        mPaint.setColor(mDecorationColor);
        mPaint.setStyle(Paint.Style.FILL);

        // A dot of 2 dp radius, placed 80% across and 20% down the cell.
        canvas.drawCircle(mCellWidth * column + mCellWidth * 0.8f, mCellHeight * row + mCellHeight * 0.2f, 2f * mDisplayMetrics.density, mPaint);
    }

    /**
     * 绘制被选中的cell 背景
     *
     * @param canvas 画布
     * @param column 列
     * @param row    行
     * @param date   日期
     */
    protected void drawSelectedBackground(Canvas canvas, int column, int row, int date) {
        // Only the day number is compared, so each of the three drawn months marks that same
        // number.
        if (date == mSelectedDay) {
            float startX = mCellWidth * column + 1;
            float startY = mCellHeight * row + 1;
            // Centres the square along the cell's longer side, one pixel in from the corner: a 150
            // by 120 cell puts the 120-pixel square 15 pixels further right.
            if (mCellWidth < mCellHeight) {
                startY = startY + (mCellHeight - mCellWidth) / 2;
            } else {
                startX = startX + (mCellWidth - mCellHeight) / 2;
            }
            if (mSelectedCellBgDrawable != null) {
                // A fresh cropped bitmap is built for each selected cell drawn; without a
                // drawable, no background is drawn.
                Bitmap bitmap = getCircleBitmap();
                //获取背景图片
                bitmap = combineBitmap(mSelectedCellBgDrawable, bitmap);
                canvas.drawBitmap(bitmap, startX, startY, mPaint);
            }

        }
    }

    /**
     * 绘制文字
     *
     * @param canvas 画布
     * @param column 列
     * @param row    行
     * @param date   日期文字
     */
    protected void drawText(Canvas canvas, int column, int row, int year, int month, int date) {
        // Restores anti-aliasing and the 16 sp date size on every call, since the bitmap helpers
        // reset the paint and the description branch shrinks the text.
        mPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        mPaint.setTextSize(16f * mDisplayMetrics.scaledDensity);
        float startX = mCellWidth * column + (mCellWidth - mPaint.measureText(date + "")) / 2;
        // Baseline that centres the glyphs vertically: with ascent -30 and descent 8 it sits 11
        // pixels below the cell centre.
        float startY = mCellHeight * row + mCellHeight / 2 - (mPaint.ascent() + mPaint.descent()) / 2;
        //有事务描述时日期文字上移
        float dateStartY = startY - 10;
        // With a description, the date rises 10 pixels and the description goes 7 dp below the
        // centred baseline at 7 sp, centred by its own width.
        float descTextSize = 7f * mDisplayMetrics.scaledDensity;
        float descTextOffset = 7 * mDisplayMetrics.density;
        float descStartY = startY + descTextOffset;
        mPaint.setStyle(Paint.Style.STROKE);
        String affairDes = getCalendarAffairDesc(year, month, date);

        // Colour priority is selected day, then today (only while today's year and month are
        // selected), then the plain colour; every branch uses the same layout.
        if (date == mSelectedDay) {
            if (TextUtils.isEmpty(affairDes)) {
                mPaint.setColor(mSelectedTextColor);
                canvas.drawText(date + "", startX, startY, mPaint);
            } else {
                mPaint.setColor(mSelectedTextColor);
                canvas.drawText(date + "", startX, dateStartY, mPaint);

                mPaint.setColor(mDecorationColor);
                mPaint.setTextSize(descTextSize);
                canvas.drawText(affairDes, mCellWidth * column + (mCellWidth - mPaint.measureText(affairDes)) / 2, descStartY, mPaint);
            }
        } else if (date == mCurDay && mCurDay != mSelectedDay && mCurMonth == mSelectedMonth && mCurYear == mSelectedYear) {
            if (TextUtils.isEmpty(affairDes)) {
                mPaint.setColor(mCurDayTextColor);
                canvas.drawText(date + "", startX, startY, mPaint);
            } else {
                mPaint.setColor(mCurDayTextColor);
                canvas.drawText(date + "", startX, dateStartY, mPaint);

                mPaint.setColor(mDecorationColor);
                mPaint.setTextSize(descTextSize);
                canvas.drawText(affairDes, mCellWidth * column + (mCellWidth - mPaint.measureText(affairDes)) / 2, descStartY, mPaint);
            }
        } else {
            if (TextUtils.isEmpty(affairDes)) {
                mPaint.setColor(mTextColor);
                canvas.drawText(date + "", startX, startY, mPaint);
            } else {
                mPaint.setColor(mTextColor);
                canvas.drawText(date + "", startX, dateStartY, mPaint);

                mPaint.setColor(mDecorationColor);
                mPaint.setTextSize(descTextSize);
                canvas.drawText(affairDes, mCellWidth * column + (mCellWidth - mPaint.measureText(affairDes)) / 2, descStartY, mPaint);
            }
        }
    }

    /**
     * Linear scan returning the first match's description, or an empty string. Affairs store a
     * 1-based month, while this method takes the 0-based one.
     */
    protected String getCalendarAffairDesc(int year, int month, int date) {
        if (mCalendarAffairs == null || mCalendarAffairs.isEmpty()) {
            return "";
        }
        for (int i = 0; i < mCalendarAffairs.size(); i++) {
            CalendarAffair affair = mCalendarAffairs.get(i);
            if (affair.day == date && affair.year == year && affair.month == month + 1) {
                return affair.des;
            }
        }
        return "";
    }

    /**
     * Returns the live list, creating it if needed; changes made through it show after the next
     * redraw.
     */
    public List<CalendarAffair> getCalendarAffairs() {
        if (mCalendarAffairs == null) {
            mCalendarAffairs = new ArrayList<>();
        }
        return mCalendarAffairs;
    }

    public int getSelectedDay() {
        return mSelectedDay;
    }

    /**
     * Converts the internal 0-based month to 1-based.
     */
    public int getSelectedMonth() {
        return mSelectedMonth + 1;
    }

    public int getSelectedYear() {
        return mSelectedYear;
    }

    /**
     * Neighbours are drawn one page width to each side so they slide into view while dragging. The
     * selected month is drawn last, which leaves mDays holding its grid for performClickAction.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        //先绘制上一个月
        drawDate(canvas, mPreMonthYear, mPreMonth, (mMonthIndex - 1) * mWidth, 0);
        //在绘制下个月
        drawDate(canvas, mNextMonthYear, mNextMonth, (mMonthIndex + 1) * mWidth, 0);
        //中间绘制当前月（这样保证滚动中显示当前月）
        drawDate(canvas, mSelectedYear, mSelectedMonth, mMonthIndex * mWidth, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
        int width = widthSpecSize;
        // Under AT_MOST the spec size is replaced by 200 dp wide and 180 dp tall (six rows of 30
        // dp); other modes take the spec size.
        if (widthSpecMode == MeasureSpec.AT_MOST) {
            width = (int) (200 * mDisplayMetrics.density);
        }
        mWidth = width;
        int height = heightSpecSize;
        if (heightSpecMode == MeasureSpec.AT_MOST) {
            height = (int) (30 * mDisplayMetrics.density * 6 + 0.5f);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                mDownTime = System.currentTimeMillis();
                break;
            case MotionEvent.ACTION_MOVE:
                float moveX = event.getX();
                // The scroll target is the page's resting offset plus the drag distance, so
                // content follows the finger; dragging right lowers the offset and reveals the
                // previous month.
                float scaledX = mDownX - moveX;
                float abs = Math.abs(scaledX);
                if (abs > mTouchSlop) {
                    smoothScrollTo((int) (mLastMoveX + scaledX + 0.5f), 0);
                }
                break;
            case MotionEvent.ACTION_UP:
                float upX = event.getX();
                float upY = event.getY();
                long upTime = System.currentTimeMillis();
                // A release counts as a swipe only past ten touch slops: with a slop of 8 pixels,
                // that is 80 pixels.
                if (upX - mDownX > 0 && Math.abs(upX - mDownX) > (mTouchSlop * 10)) {
                    // 右滑，切换到上个月
                    setPreMonth();
                    // setPreMonth clamps the day and fires the month callback before the selection
                    // moves; lowering mMonthIndex then draws the new selection on the page left of
                    // the old one, where the drag was heading.
                    setSelectedDate(mPreMonthYear, mPreMonth, mPreMonthDay);
                    --mMonthIndex;
                } else if (upX - mDownX < 0 && Math.abs(upX - mDownX) > (mTouchSlop * 10)) {
                    // 左滑，切换到下个月
                    setNextMonth();
                    setSelectedDate(mNextMonthYear, mNextMonth, mNextMonthDay);
                    ++mMonthIndex;
                } else if (Math.abs(upX - mDownX) < 10 && Math.abs(upY - mDownY) < 10 && (upTime - mDownTime) < 100) {
                    // A tap needs under 10 pixels of movement on both axes and under 100 ms from
                    // press to release; the midpoint of press and release picks the cell.
                    performClick();
                    performClickAction((mDownX + upX) / 2, (upY + mDownY) / 2);
                }
                // Any release that moved more than 10 pixels snaps to the current page, whether or
                // not the month switched.
                if (Math.abs(upX - mDownX) > 10) {
                    //滑动完毕与平移
                    mLastMoveX = mWidth * mMonthIndex;
                    smoothScrollTo(mWidth * mMonthIndex, 0);
                }
                break;
        }
        // Consumes every event, so later moves and the release reach this view.
        return true;
    }

    /**
     * Loops over a copy so removing from the live list does not shift the loop index. The month is
     * compared with the stored value as is, so callers pass it 1-based, the form
     * getCalendarAffairDesc reads.
     */
    public void removeCalendarAffairs(int year, int month, int date) {
        if (mCalendarAffairs != null) {
            List<CalendarAffair> removeList = new ArrayList<>();
            removeList.addAll(mCalendarAffairs);
            for (int i = 0; i < removeList.size(); i++) {
                CalendarAffair calendarAffair = removeList.get(i);
                if (calendarAffair.year == year && calendarAffair.month == month && calendarAffair.day == date) {
                    mCalendarAffairs.remove(calendarAffair);
                }
            }
        }
        invalidate();
    }

    public void removeCalendarAffairs(CalendarAffair calendarAffair) {
        if (mCalendarAffairs != null) {
            // Removes only the first element equal to the argument.
            mCalendarAffairs.remove(calendarAffair);
        }
        invalidate();
    }

    public void setCalendarAffairs(List<CalendarAffair> calendarAffairs) {
        if (mCalendarAffairs == null) {
            mCalendarAffairs = new ArrayList<>();
        }
        mCalendarAffairs.clear();
        // Copies the given elements into the view's own list; the caller's list object is not
        // kept.
        mCalendarAffairs.addAll(calendarAffairs);
        invalidate();
    }

    public void setCurDayTextColor(int curDayTextColor) {
        mCurDayTextColor = curDayTextColor;
        invalidate();
    }

    public void setDateClickListener(OnDateClickListener dateClickListener) {
        mDateClickListener = dateClickListener;
    }

    public void setDateSelectedChangeListener(OnDateSelectedChangeListener dateSelectedChangeListener) {
        mDateSelectedChangeListener = dateSelectedChangeListener;
    }

    public void setDividerColor(int dividerColor) {
        mDividerColor = dividerColor;
        invalidate();
    }

    public void setMonthChangeListener(OnMonthChangeListener monthChangeListener) {
        mMonthChangeListener = monthChangeListener;
    }

    public void setSelectedCellBgDrawable(Drawable selectedCellBgDrawable) {
        mSelectedCellBgDrawable = selectedCellBgDrawable;
        invalidate();
    }

    /**
     * month is 0-based. No range check and no redraw. The neighbour months follow the new
     * selection, so the pages drawn beside it during a snap are its own neighbours.
     */
    public void setSelectedDate(int year, int month, int date) {
        mSelectedYear = year;
        mSelectedMonth = month;
        mSelectedDay = date;
        initStandbyData();
    }

    /**
     * Unlike setSelectedDate, these three setters neither recompute the neighbour months nor
     * redraw.
     */
    public void setSelectedDay(int selectedDay) {
        mSelectedDay = selectedDay;
    }

    public void setSelectedMonth(int selectedMonth) {
        mSelectedMonth = selectedMonth;
    }

    public void setSelectedTextColor(int selectedTextColor) {
        mSelectedTextColor = selectedTextColor;
        invalidate();
    }

    public void setSelectedYear(int selectedYear) {
        mSelectedYear = selectedYear;
    }

    public void setShowDivider(boolean showDivider) {
        isShowDivider = showDivider;
        invalidate();
    }

    public void setTextColor(int textColor) {
        mTextColor = textColor;
        invalidate();
    }

    /**
     * 滑动到下一月
     */
    void showNextMonth() {
        // Switches month in place without changing mMonthIndex or the scroll, and always reports
        // the new selection, unlike a tap, which reports only a different day.
        setNextMonth();
        setSelectedDate(mNextMonthYear, mNextMonth, mNextMonthDay);
        invalidate();
        if (mDateSelectedChangeListener != null) {
            mDateSelectedChangeListener.onDateSelectedChanged(mSelectedYear, mSelectedMonth + 1, mSelectedDay);
        }
    }

    /**
     * 滑动到上一月
     */
    void showPreMonth() {
        setPreMonth();
        setSelectedDate(mPreMonthYear, mPreMonth, mPreMonthDay);
        invalidate();
        if (mDateSelectedChangeListener != null) {
            mDateSelectedChangeListener.onDateSelectedChanged(mSelectedYear, mSelectedMonth + 1, mSelectedDay);
        }
    }
}
