/*
 * Arranges visible children in rows that wrap when the next child would pass the width inside the
 * padding, with fixed gaps between children and between rows. onMeasure and onLayout each apply
 * the same wrapping rule on their own. Measure sums the row heights to size the view, and layout
 * recomputes the rows from the final width and shifts each row by its alignment. The setters
 * convert dp to pixels and request a new layout.
 */
package com.obvirio.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out left to right, wrapping to a new line when one does not fit. Spaces are
 * in dp (10 by default). Alignment of the full lines and of the last line: 0 left, 1 centre,
 * 2 right.
 */
public class HorizontalFlowLayout extends ViewGroup {

    /**
     * Pixels per dp, read once so the space setters can convert their dp arguments.
     */
    private final float mDensity;
    private int mHorizontalSpace;
    private int mVerticalSpace;
    /**
     * Both alignments default to 0, which is left.
     */
    private int mAlignType;
    private int mLastLineAlign;

    public HorizontalFlowLayout(Context context) {
        this(context, null);
    }

    public HorizontalFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = getResources().getDisplayMetrics().density;
        mHorizontalSpace = (int) (10 * mDensity);
        mVerticalSpace = (int) (10 * mDensity);
    }

    public void setHorizontalSpace(int dp) {
        mHorizontalSpace = (int) (dp * mDensity);
        requestLayout();
    }

    public void setVerticalSpace(int dp) {
        mVerticalSpace = (int) (dp * mDensity);
        requestLayout();
    }

    public void setAlignTpye(int alignType) {
        mAlignType = alignType;
        requestLayout();
    }

    public void setLastLineAlign(int lastLineAlign) {
        mLastLineAlign = lastLineAlign;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An unspecified width means no limit, so all children fall on one row.
        int maxWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? Integer.MAX_VALUE : MeasureSpec.getSize(widthMeasureSpec);
        int lineLimit = maxWidth - getPaddingLeft() - getPaddingRight();
        int lineWidth = 0, lineHeight = 0, usedWidth = 0, height = 0;
        boolean first = true;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth();
            // The first child always starts a row, even if it is wider than the limit. Example:
            // limit 300, space 10 and widths 120, 120, 80 give 120, then 250, then 340 > 300. So
            // the third child opens a second row of width 80, and usedWidth stays 250.
            if (!first && lineWidth + mHorizontalSpace + w > lineLimit) {
                // Adds the finished row's height plus one vertical gap; the last row is added
                // after the loop without a gap.
                height += lineHeight + mVerticalSpace;
                lineWidth = w;
                lineHeight = child.getMeasuredHeight();
            } else {
                lineWidth += first ? w : mHorizontalSpace + w;
                lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
            }
            first = false;
            usedWidth = Math.max(usedWidth, lineWidth);
        }
        height += lineHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(usedWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int lineLimit = r - l - getPaddingLeft() - getPaddingRight();
        int top = getPaddingTop();
        int start = 0;
        while (start < getChildCount()) {
            // Collects one line: children from start up to end.
            int end = start, lineWidth = 0, lineHeight = 0;
            for (; end < getChildCount(); end++) {
                View child = getChildAt(end);
                if (child.getVisibility() == GONE) {
                    continue;
                }
                int w = lineWidth == 0 ? child.getMeasuredWidth() : lineWidth + mHorizontalSpace + child.getMeasuredWidth();
                // Requiring lineWidth > 0 puts at least one child on each line, so an over-wide
                // child gets its own line and start always advances.
                if (lineWidth > 0 && w > lineLimit) {
                    break;
                }
                lineWidth = w;
                lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
            }
            // A line that consumed every remaining child is the last line and takes
            // mLastLineAlign.
            int align = end >= getChildCount() ? mLastLineAlign : mAlignType;
            int left = getPaddingLeft() + (align == 1 ? (lineLimit - lineWidth) / 2 : align == 2 ? lineLimit - lineWidth : 0);
            for (int i = start; i < end; i++) {
                View child = getChildAt(i);
                if (child.getVisibility() == GONE) {
                    continue;
                }
                child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
                left += child.getMeasuredWidth() + mHorizontalSpace;
            }
            top += lineHeight + mVerticalSpace;
            start = end;
        }
    }
}
