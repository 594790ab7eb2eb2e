/*
 * ViewPager that intercepts a gesture once a move is farther from the press point horizontally
 * than vertically. In every other case it leaves the decision to the standard ViewPager
 * interception.
 */
package com.obvirio.edumodule.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 自定义ViewPager：水平滑动距离大于竖直滑动距离时拦截触摸事件
 */
public class InterceptHScrollViewPager extends ViewPager {
    private float mDownX;
    private float mDownY;

    public InterceptHScrollViewPager(Context context) {
        super(context);
    }

    public InterceptHScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The press point is stored so that later moves are measured from where the
                // gesture started.
                mDownX = ev.getX();
                mDownY = ev.getY();
                return super.onInterceptTouchEvent(ev);
            case MotionEvent.ACTION_MOVE:
                float moveX = ev.getX();
                float moveY = ev.getY();
                float dY = Math.abs(moveY - mDownY);
                float dX = Math.abs(moveX - mDownX);
                // Example: down at (100,100), move to (130,110) gives dX 30 and dY 10, so the
                // pager intercepts. When dY >= dX, control falls through to default and the
                // superclass decides.
                if (dY < dX) {
                    return true;
                }
            default:
                return super.onInterceptTouchEvent(ev);
        }
    }
}
