/*
 * Draws the tag letters in equal vertical slots and maps a touch's slot back to a letter.
 * setmSourceDatas has the data helper sort the given list and collect its tags into mIndexDatas. A
 * touch then finds the first item with that tag by scanning the same list, and scrolls the layout
 * manager to it. The helper must be set before a non-empty list is passed, while the layout
 * manager and the pressed-text view are optional.
 */
package com.obvirio.common.widget.IndexBar.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.obvirio.common.widget.IndexBar.bean.BaseIndexBean;
import com.obvirio.common.widget.IndexBar.helper.IIndexBarDataHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Side letter index of a list. setmSourceDatas sorts the list through the data helper and shows
 * the tags it holds; touching a letter shows it in the pressed-text view and scrolls the list to
 * the first item under that letter.
 */
public class IndexBar extends View {

    /**
     * Letters shown top to bottom; refilled on every setmSourceDatas.
     */
    private final List<String> mIndexDatas = new ArrayList<>();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<? extends BaseIndexBean> mSourceDatas;
    private IIndexBarDataHelper mDataHelper;
    private LinearLayoutManager mLayoutManager;
    private TextView mPressedShowTextView;

    public IndexBar(Context context) {
        this(context, null);
    }

    public IndexBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.DKGRAY);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public IndexBar setmPressedShowTextView(TextView pressedShowTextView) {
        mPressedShowTextView = pressedShowTextView;
        return this;
    }

    public IndexBar setmLayoutManager(LinearLayoutManager layoutManager) {
        mLayoutManager = layoutManager;
        return this;
    }

    public IndexBar setDataHelper(IIndexBarDataHelper dataHelper) {
        mDataHelper = dataHelper;
        return this;
    }

    @SuppressWarnings("unchecked")
    public IndexBar setmSourceDatas(List<? extends BaseIndexBean> sourceDatas) {
        mSourceDatas = sourceDatas;
        mIndexDatas.clear();
        if (sourceDatas != null && !sourceDatas.isEmpty()) {
            mDataHelper.sortSourceDatas(sourceDatas);
            mDataHelper.getSortedIndexDatas(sourceDatas, mIndexDatas);
            // Items that need no pinyin (pinned ones) carry no tag and get no letter.
            mIndexDatas.remove(null);
        }
        return this;
    }

    private float getGapHeight() {
        // Each letter's slot height is the height inside the padding divided by the letter count.
        // The count is taken as at least 1, so an empty bar does not divide by zero.
        return (getHeight() - getPaddingTop() - getPaddingBottom()) * 1f / Math.max(mIndexDatas.size(), 1);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float gap = getGapHeight();
        // Centres the text in its slot: ascent is negative, so subtracting half of ascent plus
        // descent moves the baseline below the slot's middle.
        float baseline = gap / 2 - (mPaint.ascent() + mPaint.descent()) / 2;
        for (int i = 0; i < mIndexDatas.size(); i++) {
            canvas.drawText(mIndexDatas.get(i), getWidth() / 2f, getPaddingTop() + gap * i + baseline, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                if (mIndexDatas.isEmpty()) {
                    break;
                }
                // Example: a height of 500 inside the padding with 25 letters gives slots of 20. A
                // touch 215 pixels below the top padding gives 10.75, which truncates to slot 10.
                int index = (int) ((event.getY() - getPaddingTop()) / getGapHeight());
                // Clamps touches dragged above or below the bar to the first or last letter.
                index = Math.max(0, Math.min(index, mIndexDatas.size() - 1));
                String tag = mIndexDatas.get(index);
                setBackgroundColor(0x33000000);
                if (mPressedShowTextView != null) {
                    mPressedShowTextView.setVisibility(VISIBLE);
                    mPressedShowTextView.setText(tag);
                }
                int position = getPosByTag(tag);
                // A letter with no matching item leaves the list where it is.
                if (mLayoutManager != null && position != -1) {
                    mLayoutManager.scrollToPositionWithOffset(position, 0);
                }
                break;
            default:
                // Lifting or cancelling the touch clears the highlight and hides the pressed
                // letter.
                setBackgroundColor(Color.TRANSPARENT);
                if (mPressedShowTextView != null) {
                    mPressedShowTextView.setVisibility(GONE);
                }
                break;
        }
        // Consuming every event keeps the move and up events coming to this view.
        return true;
    }

    /**
     * The first item under tag, or -1.
     */
    private int getPosByTag(String tag) {
        // A linear scan of the sorted list, so the first match is the head of that letter's group.
        for (int i = 0; mSourceDatas != null && i < mSourceDatas.size(); i++) {
            if (tag.equals(mSourceDatas.get(i).getBaseIndexTag())) {
                return i;
            }
        }
        return -1;
    }
}
