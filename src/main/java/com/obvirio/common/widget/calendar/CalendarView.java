/*
 * Builds a calendar widget as a vertical LinearLayout that stacks an optional title row (year,
 * month and previous/next buttons), an optional row of weekday labels, and a MonthView holding the
 * date grid. Styled attributes are read into fields first, and the rows are then built from those
 * fields. The month-change listener is attached last, because it needs the MonthView to exist.
 * Month changes reported by the MonthView refresh the title text and are passed on to an outer
 * listener. Most public methods delegate to the MonthView, and onMeasure raises the measured size
 * so every visible row fits.
 */
package com.obvirio.common.widget.calendar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvirio.common.R;

import java.util.Calendar;
import java.util.List;

public class CalendarView extends LinearLayout implements View.OnClickListener {
    private int mTitleHeight; // 默认高度35dp
    private int mWeekHeight;  // 默认高度30dp
    private boolean isShowWeekDivider; // 默认显示周分割线
    private int mWeekDividerColor; //  默认颜色
    private int mWeekTextColor; // 默认文本颜色
    private int mDateHeight; // 默认高度180dp
    private boolean isShowDateDivider;  //默认均为true
    private int mDateDividerColor;  //默认为灰色
    private int mDateTextColor; //默认文本颜色
    private Drawable mSelectedBgDrawable;
    private int mSelectedTextColor;
    private int mCurDayTextColor;
    private int mDecorationColor;
    private Drawable mPreMontBtn;
    private Drawable mNextMonthBtn;
    private View mTitleView;
    private TextView mTvYear;
    private TextView mTvMonth;
    private ImageView mIvPreMonthBtn;
    private ImageView mIvNextMonthBtn;
    private MonthView mMonthView;
    /**
     * Display density, used to turn the dp defaults and the 200 dp minimum width into pixels.
     */
    private float mDensity;

    private WeekView mWeekView;

    private OnMonthChangeListener mOuterMonthChangeListener;
    /**
     * Both flags are read once from attributes and decide which rows initView builds; when a flag
     * is false, the matching views stay null.
     */
    private boolean isShowTitleView;
    private boolean isShowWeekView;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CalendarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initAttrs(context, attrs, defStyleAttr);
        initView(context);
        initListener();
    }

    /**
     * Fills the style fields from XML attributes, using dp-based defaults converted as (int)(dp *
     * density + 0.5f), which rounds to the nearest pixel. The date default is six rows of 30 dp,
     * which gives 270 px at density 1.5. Week settings are read only when the week row is shown,
     * and title settings only when the title is shown; otherwise those fields keep their zero or
     * null defaults.
     */
    private void initAttrs(Context context, AttributeSet attrs, int defStyleAttr) {
        mDensity = getResources().getDisplayMetrics().density;

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CalendarView);
        if (null != ta) {
            isShowTitleView = ta.getBoolean(R.styleable.CalendarView_showTitleView, true);
            isShowWeekView = ta.getBoolean(R.styleable.CalendarView_showWeekView,true);
            // 设置week view相关属性
            if (isShowWeekView) {
                mWeekHeight = ta.getDimensionPixelOffset(R.styleable.CalendarView_weekHeight, (int) (30 * mDensity + 0.5f));
                isShowWeekDivider = ta.getBoolean(R.styleable.CalendarView_showWeekDivider, true);
                mWeekDividerColor = ta.getColor(R.styleable.CalendarView_weekDividerColor, Color.GRAY);
                mWeekTextColor = ta.getColor(R.styleable.CalendarView_weekTextColor, Color.DKGRAY);
            }

            // 设置自定义title
            if (isShowTitleView) {
                // At density 1.5, the 35 dp default is 52.5 + 0.5, so 53 px.
                mTitleHeight = ta.getDimensionPixelOffset(R.styleable.CalendarView_titleHeight, (int) (35 * mDensity + 0.5f));
                mPreMontBtn = ta.getDrawable(R.styleable.CalendarView_preMonthButton);
                mNextMonthBtn = ta.getDrawable(R.styleable.CalendarView_nextMonthButton);
            }
            // 设置日期相关的属性
            mDateHeight = ta.getDimensionPixelOffset(R.styleable.CalendarView_dateHeight, (int) (30 * mDensity * 6 + 0.5f));
            isShowDateDivider = ta.getBoolean(R.styleable.CalendarView_showDateDivider, true);
            // There is no default here: when the attribute is absent the drawable is null, and it
            // is handed to MonthView as is.
            mSelectedBgDrawable = ta.getDrawable(R.styleable.CalendarView_selectedCellBackground);
            mDateDividerColor = ta.getColor(R.styleable.CalendarView_dateDividerColor, Color.GRAY);
            mDateTextColor = ta.getColor(R.styleable.CalendarView_dateTextColor, Color.DKGRAY);
            mSelectedTextColor = ta.getColor(R.styleable.CalendarView_selectedCellTextColor, Color.RED);
            mCurDayTextColor = ta.getColor(R.styleable.CalendarView_curDayTextColor, Color.BLUE);
            mDecorationColor = ta.getColor(R.styleable.CalendarView_decorationColor,Color.RED);

            // Recycling returns the array to the system pool, so no attribute may be read after
            // this.
            ta.recycle();
        }
    }

    /**
     * Wraps MonthView's month changes. It updates the title text, whose views are null when the
     * title row is hidden, and then forwards the year and month to the outer listener if one is
     * set.
     */
    private void initListener() {
        mMonthView.setMonthChangeListener(new OnMonthChangeListener() {
            @Override
            public void onMonthChanged(int y, int m) {
                if (null != mTvYear && null != mTvMonth) {
                    mTvYear.setText(y + "年");
                    mTvMonth.setText(m + "月");
                }

                if (null != mOuterMonthChangeListener)
                    mOuterMonthChangeListener.onMonthChanged(y, m);
            }
        });
    }

    /**
     * Rows are added top to bottom because addView appends. Each row gets full width and the
     * height chosen in initAttrs.
     */
    private void initView(Context context) {
        setOrientation(VERTICAL);

        if (isShowTitleView) {
            // 初始化title
            LayoutParams titleLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, mTitleHeight);
            // Inflated without a parent, so the explicit title params passed to addView below
            // decide its size.
            mTitleView = LayoutInflater.from(context).inflate(R.layout.calendar_title, null);
            mTvYear =  mTitleView.findViewById(R.id.tv_year);
            mTvMonth =  mTitleView.findViewById(R.id.tv_month);
            mIvPreMonthBtn =  mTitleView.findViewById(R.id.iv_pre_indicator);
            mIvNextMonthBtn =  mTitleView.findViewById(R.id.iv_next_indicator);
            // Only these two buttons use this view as their click listener, and onClick tells them
            // apart by id.
            mIvPreMonthBtn.setOnClickListener(this);
            mIvNextMonthBtn.setOnClickListener(this);

            Calendar calendar = Calendar.getInstance();
            int year = calendar.get(Calendar.YEAR);
            // Calendar months start at 0, so March comes back as 2 and is shown as 3.
            int month = calendar.get(Calendar.MONTH) + 1;
            mTvYear.setText(year + "年");
            mTvMonth.setText(month + "月");
            // Custom arrows replace the layout's images only when given; otherwise the inflated
            // images stay.
            if (null != mPreMontBtn)
                mIvPreMonthBtn.setImageDrawable(mPreMontBtn);
            if (null != mNextMonthBtn)
                mIvNextMonthBtn.setImageDrawable(mNextMonthBtn);
            addView(mTitleView, titleLayoutParams);
        }

        if (isShowWeekView) {
            LayoutParams weekLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, mWeekHeight);
            // 添加week
            mWeekView = new WeekView(context);
            mWeekView.setDividerColor(mWeekDividerColor);
            mWeekView.setTextColor(mWeekTextColor);
            mWeekView.setShowDivider(isShowWeekDivider);
            addView(mWeekView, weekLayoutParams);
        }

        LayoutParams dateLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, mDateHeight);
        // 添加日期
        MonthViewAttr monthViewAttr = new MonthViewAttr();
        monthViewAttr.curDayTextColor = mCurDayTextColor;
        monthViewAttr.selectedCellBgDrawable = mSelectedBgDrawable;
        monthViewAttr.selectedTextColor = mSelectedTextColor;
        monthViewAttr.dividerColor = mDateDividerColor;
        monthViewAttr.isShowDivider = isShowDateDivider;
        monthViewAttr.textColor = mDateTextColor;
        monthViewAttr.decorationColor = mDecorationColor;

        mMonthView = new MonthView(monthViewAttr, context);
        addView(mMonthView, dateLayoutParams);
    }

    /**
     * Affair and selection calls below pass straight through to the MonthView, which holds that
     * state.
     */
    public void addCalendarAffairs(CalendarAffair calendarAffair) {
        mMonthView.addCalendarAffairs(calendarAffair);
    }

    public void addCalendarAffairs(List<CalendarAffair> calendarAffairs) {
        mMonthView.addCalendarAffairs(calendarAffairs);
    }

    public void clearCalendarAllAffairs() {
        mMonthView.clearCalendarAllAffairs();
    }

    public List<CalendarAffair> getCalendarAffairs() {
        return mMonthView.getCalendarAffairs();
    }

    public int getSelectedDay() {
        return mMonthView.getSelectedDay();
    }

    public int getSelectedMonth() {
        return mMonthView.getSelectedMonth();
    }

    public int getSelectedYear() {
        return mMonthView.getSelectedYear();
    }

    /**
     * Handles only the two title arrows; clicks from any other view fall through without effect.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_pre_indicator) {
            showPreMonth();
        } else if (id == R.id.iv_next_indicator) {
            showNextMonth();
        }
    }

    /**
     * Raises the offered size to the minimum the content needs while keeping the parent's mode:
     * width to at least 200 dp, and height to the sum of the visible rows. For example, with title
     * 53, week 45 and dates 270 px, a 300 px height offer becomes 368 px. Sizes above the minimum
     * pass through unchanged.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // At density 1.5 the minimum is (int)(300 + 0.5f), so 300 px.
        if (width < 200 * mDensity)
            width = (int) (200 * mDensity + 0.5f);

        // Each branch sums only the heights of the rows that were added.
        if (isShowTitleView&&isShowWeekView) {
            if (height < (mTitleHeight + mWeekHeight + mDateHeight))
                height = (mTitleHeight + mWeekHeight + mDateHeight);
        } else if (isShowTitleView&&!isShowWeekView) {
            if (height <(mTitleHeight+mDateHeight))
                height =  mTitleHeight+mDateHeight;
        } else if (!isShowTitleView&&isShowWeekView) {
            if (height < (mWeekHeight+mDateHeight))
                height = mWeekHeight+mDateHeight;
        }else {
            if (height <mDateHeight)
                height = mDateHeight;
        }

        super.onMeasure(MeasureSpec.makeMeasureSpec(width, widthMode),
                MeasureSpec.makeMeasureSpec(height, heightMode));
    }

    public void removeCalendarAffairs(int month, int year, int day) {
        // MonthView takes (year, month, date).
        mMonthView.removeCalendarAffairs(year, month, day);
    }

    public void removeCalendarAffairs(CalendarAffair calendarAffair) {
        mMonthView.removeCalendarAffairs(calendarAffair);
    }

    public void setCalendarAffairs(List<CalendarAffair> calendarAffairs) {
        mMonthView.setCalendarAffairs(calendarAffairs);
    }

    /**
     * Each color or divider setter below stores the value and then pushes it to the MonthView.
     */
    public void setCurDayTextColor(int curDayTextColor) {
        mCurDayTextColor = curDayTextColor;
        mMonthView.setCurDayTextColor(curDayTextColor);
    }

    public void setDateClickListener(OnDateClickListener dateClickListener) {
        mMonthView.setDateClickListener(dateClickListener);
    }
    public void setDateDividerColor(int dateDividerColor) {
        mDateDividerColor = dateDividerColor;
        mMonthView.setDividerColor(dateDividerColor);
    }

    /**
     * Stores the value only. The date row's layout params were fixed in initView, so this changes
     * just the minimum height that onMeasure enforces.
     */
    public void setDateHeight(int dateHeight) {
        mDateHeight = dateHeight;
    }

    public void setDateTextColor(int dateTextColor) {
        mDateTextColor = dateTextColor;
        mMonthView.setTextColor(dateTextColor);
    }

    /**
     * When the title is hidden the image view is null, so the drawable is only stored.
     */
    public void setNextMonthBtn(Drawable nextMonthBtn) {
        mNextMonthBtn = nextMonthBtn;

        if (null != mIvNextMonthBtn)
            mIvNextMonthBtn.setImageDrawable(nextMonthBtn);
    }

    public void setOnDateSelectedChangeListener(OnDateSelectedChangeListener dateSelectedChangeListener) {
        mMonthView.setDateSelectedChangeListener(dateSelectedChangeListener);
    }


    /**
     * The listener is read on each month change, so it may be set or replaced at any time.
     */
    public void setOnMonthChangeListener(OnMonthChangeListener onMonthChangeListener) {
        mOuterMonthChangeListener = onMonthChangeListener;
    }

    public void setPreMontBtn(Drawable preMontBtn) {
        mPreMontBtn = preMontBtn;
        if (null != mIvPreMonthBtn)
            mIvPreMonthBtn.setImageDrawable(preMontBtn);
    }

    // 单元格选择的背景颜色
    public void setSelectedBgColor(int selectedBgColor) {
        // Wraps the color in a ColorDrawable and routes it through setSelectedBgDrawable, so both
        // setters end with the same MonthView update.
        mSelectedBgDrawable = new ColorDrawable(selectedBgColor);
        setSelectedBgDrawable(mSelectedBgDrawable);
    }

    public void setSelectedBgDrawable(Drawable selectedBgDrawable) {
        mSelectedBgDrawable = selectedBgDrawable;
        mMonthView.setSelectedCellBgDrawable(selectedBgDrawable);
    }

    public void setSelectedTextColor(int selectedTextColor) {
        mSelectedTextColor = selectedTextColor;
        mMonthView.setSelectedTextColor(selectedTextColor);
    }

    public void setShowDateDivider(boolean showDateDivider) {
        isShowDateDivider = showDateDivider;
        mMonthView.setShowDivider(showDateDivider);
    }

    /**
     * mWeekView is null when the week row is hidden, and the value is then only stored; the same
     * holds for the other week setters.
     */
    public void setShowWeekDivider(boolean showWeekDivider) {
        isShowWeekDivider = showWeekDivider;
        if (null != mWeekView)
            mWeekView.setShowDivider(showWeekDivider);
    }

    /**
     * Stores the value only. Like setDateHeight, it affects onMeasure's minimum but not the title
     * row already laid out.
     */
    public void setTitleHeight(int titleHeight) {
        mTitleHeight = titleHeight;
    }

    public void setWeekDividerColor(int weekDividerColor) {
        mWeekDividerColor = weekDividerColor;
        if (null != mWeekView)
            mWeekView.setDividerColor(weekDividerColor);
    }

    /**
     * Stores the value only, so the week row keeps the height it was added with.
     */
    public void setWeekHeight(int weekHeight) {
        mWeekHeight = weekHeight;
    }

    public void setWeekTextColor(int weekTextColor) {
        mWeekTextColor = weekTextColor;
        if (null != mWeekView)
            mWeekView.setTextColor(weekTextColor);
    }

    /**
     * The title arrows also reach these two methods through onClick.
     */
    public void showNextMonth() {
        mMonthView.showNextMonth();
    }

    public void showPreMonth() {
        mMonthView.showPreMonth();
    }
}
