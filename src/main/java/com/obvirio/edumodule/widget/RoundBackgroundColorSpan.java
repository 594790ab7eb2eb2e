/*
 * ReplacementSpan that draws its text on a filled rounded rectangle. The text layout calls
 * getSize, which stores the measured width in mSize, and draw uses that width for the rectangle.
 * The rectangle runs from the font ascent to descent around the baseline, widened by the top and
 * bottom padding. The text begins after the corner radius and the left padding.
 */
package com.obvirio.edumodule.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

/**
 * 带圆角背景的Span
 */
public class RoundBackgroundColorSpan extends ReplacementSpan {

    private int mBgColor;                                   // 背景颜色
    private int mRadius;                                    // 矩形圆角大小
    private int mSize;                                      // span大小
    private int mTextColor;                                 // 文字颜色
    private int mPaddingLeft, mPaddingRight;                // 左右Padding
    private int mPaddingTop = 5, mPaddingBottom = 5;        // 上下padding

    public RoundBackgroundColorSpan(int bgColor) {
        // The default corner radius is 15, and the text color stays 0, so the paint's color is
        // used.
        this(bgColor, 15);
    }

    public RoundBackgroundColorSpan(int bgColor, int radius) {
        mBgColor = bgColor;
        mRadius = radius;
    }

    /**
     * A textColor of 0 makes draw use the paint's current color, so 0 cannot be chosen as an
     * explicit color.
     */
    public RoundBackgroundColorSpan(int bgColor, int radius, int textColor) {
        mBgColor = bgColor;
        mRadius = radius;
        mTextColor = textColor;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        // 保存文字颜色
        int color = mTextColor == 0 ? paint.getColor() : mTextColor;
        // 绘制圆角矩形
        paint.setColor(mBgColor);
        paint.setAntiAlias(true);//设置画笔的锯齿效果，使其更圆滑
        // ascent is negative relative to baseline y, so top is above the text and bottom is below
        // it, each pushed out by its padding.
        RectF oval = new RectF(x, y + paint.ascent() - mPaddingTop, x + mSize, y + paint.descent() + mPaddingBottom);
        // 绘制圆角矩形
        canvas.drawRoundRect(oval, mRadius, mRadius, paint);
        // 绘制文字
        paint.setColor(color);
        // The inset equals the radius plus the left padding, matching the width reserved in
        // getSize.
        canvas.drawText(text, start, end, oval.left + mRadius + mPaddingLeft, y, paint);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // 控制Span的大小，适应文字
        mSize = (int) (paint.measureText(text, start, end) + mRadius * 2 + mPaddingLeft + mPaddingRight);
        return mSize;
    }


    /**
     * Returns this so it can be chained after a constructor; the values are read by the next
     * getSize and draw.
     */
    public RoundBackgroundColorSpan setPadding(int left, int top, int right, int bottom) {
        this.mPaddingLeft = left;
        this.mPaddingTop = top;
        this.mPaddingRight = right;
        this.mPaddingBottom = bottom;
        return this;
    }


}
