/*
 * Draws one row of seven weekday labels, each centred in an equal-width cell, with optional lines
 * along the top and bottom edges. onDraw reads the current size, draws the dividers first and the
 * text second, and both helpers share one Paint that each resets before use. The setters change a
 * colour or divider visibility and call invalidate, so the next draw uses the new value. onMeasure
 * falls back to 200dp by 30dp when the parent does not fix the size.
 */
package com.obvirio.common.widget.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

class WeekView extends View{
    private static final String[] weekStr = { "日", "一", "二", "三", "四", "五", "六" };
    
    private boolean isShowDivider = true;
    private int mDividerColor = Color.GRAY;
    private int mTextColor = Color.DKGRAY;

    private final DisplayMetrics mDisplayMetrics;
    private Paint mPaint;

    public WeekView(Context context) {
        this(context, null);
    }

    public WeekView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WeekView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mDisplayMetrics = getResources().getDisplayMetrics();
        mPaint = new Paint();
    }

    /**
     * 画顶部和底部的分隔线
     */
    private void drawDividerLines(Canvas canvas, int width, int height){
        // The shared Paint still holds the fill style and text settings from the previous drawText
        // call, so the style and colour are set again here.
        mPaint.setStyle(Style.STROKE);
        mPaint.setColor(mDividerColor);
        canvas.drawLine(0, 0, width, 0, mPaint);
        // The bottom line sits one dp above the edge so it stays inside the view; at density 2 and
        // height 60 it is drawn at y=58.
        canvas.drawLine(0, height - 1 * mDisplayMetrics.density, width, height - 1 * mDisplayMetrics.density, mPaint);
    }
    
    /**
     * 画单元格中的文本
     */
    private void drawText(Canvas canvas, int width, int height){
        mPaint.setColor(mTextColor);
        mPaint.setStyle(Style.FILL);
        // setFlags replaces every existing flag with anti-aliasing alone.
        mPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        mPaint.setTextSize(16 * mDisplayMetrics.scaledDensity);
        // Integer division leaves any remainder unused at the right; a width of 703 gives cells of
        // 100 with 3 pixels spare.
        int cellWidth = width / 7;
        for(int i = 0; i < weekStr.length; i++){
            final String str = weekStr[i];
            final float strWidth = mPaint.measureText(str);
            final int x = (int) (cellWidth * i + (cellWidth - strWidth) / 2.0f + 0.5f);
            // Ascent is negative, so subtracting the mean of ascent and descent lowers the
            // baseline to centre the glyphs; with ascent -30, descent 8 and height 60, y is
            // 30+11=41.
            final int y = (int) (height/2 - (mPaint.ascent() + mPaint.descent()) / 2.0f + 0.5f);
            canvas.drawText(str, x, y, mPaint);
        }
    }
    
    public boolean isShowDivider(){
        return isShowDivider;
    }
    
    
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        final int width = getWidth();
        final int height = getHeight();
        if(isShowDivider){
            drawDividerLines(canvas, width, height);
        }
        drawText(canvas, width, height);
    }
    
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int specModeWidth = MeasureSpec.getMode(widthMeasureSpec);
        int specSizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        // Only AT_MOST gets the default width, so at density 3 it is 600 pixels; UNSPECIFIED keeps
        // the spec size.
        int measuredWidth = specModeWidth == MeasureSpec.AT_MOST ? (int) (200 * mDisplayMetrics.density + 0.5f) : specSizeWidth;
        
        int specModeHeight = MeasureSpec.getMode(heightMeasureSpec);
        int specSizeHeight = MeasureSpec.getSize(heightMeasureSpec);
        int measuredHeight = (specModeHeight == MeasureSpec.AT_MOST || specModeHeight == MeasureSpec.UNSPECIFIED) ? (int) (30 * mDisplayMetrics.density + 0.5f) : specSizeHeight;
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    public void setDividerColor(int color){
        mDividerColor = color;
        invalidate();
    }
    
    public void setShowDivider(boolean isShow){
        isShowDivider = isShow;
        invalidate();
    }
    
    public void setTextColor(int color){
        mTextColor = color;
        invalidate();
    }
}
