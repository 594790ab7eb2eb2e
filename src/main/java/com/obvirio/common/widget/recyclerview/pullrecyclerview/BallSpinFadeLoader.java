/*
 * Draws a ring of balls around the view centre, sized to the shorter side, and animates it with
 * one ValueAnimator whose value, the phase, runs from 0 to the ball count once a second and
 * repeats. Each update stores the phase and invalidates, and onDraw works out each ball's radius
 * and alpha from how far the phase has moved past it. Hiding or detaching cancels the animator,
 * after which isLoading is false and only startAnimator runs it again.
 */
package com.obvirio.common.widget.recyclerview.pullrecyclerview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Loading spinner of PullRefreshLoadView: eight balls on a circle whose size and alpha fade one
 * after another. It turns from startAnimator until it is hidden or detached.
 */
public class BallSpinFadeLoader extends View {
    private static final int BALLS = 8;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator mAnimator;
    private float mPhase;

    public BallSpinFadeLoader(Context context) {
        this(context, null);
    }

    public BallSpinFadeLoader(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.GRAY);
    }

    public boolean isLoading() {
        return mAnimator != null && mAnimator.isRunning();
    }

    public void startAnimator() {
        if (mAnimator == null) {
            // The animator is built on the first call only; later calls reuse it and restart it
            // with start.
            mAnimator = ValueAnimator.ofFloat(0, BALLS);
            mAnimator.setDuration(1000);
            mAnimator.setRepeatCount(ValueAnimator.INFINITE);
            mAnimator.setInterpolator(new LinearInterpolator());
            mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    mPhase = (Float) animation.getAnimatedValue();
                    invalidate();
                }
            });
        }
        mAnimator.start();
    }

    private void stopAnimator() {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Showing the view again does not restart the animation; that takes another startAnimator
        // call.
        if (visibility != VISIBLE) {
            stopAnimator();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAnimator();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        // maxRadius and orbit keep the largest ball inside the square: for a 100px view, a radius
        // of 10 on an orbit of 40 reaches exactly 50 from the centre.
        float maxRadius = size / 10;
        float orbit = size / 2 - maxRadius;
        // age is the fraction of a turn since the phase passed ball i, in [0, 1); the double
        // modulo keeps a negative difference positive. With phase 2.5, ball 2 has age 0.5/8 ≈ 0.06
        // and ball 3 has age 7.5/8 ≈ 0.94.
        for (int i = 0; i < BALLS; i++) {
            // The ball the phase has just passed is the largest and most opaque.
            float age = ((mPhase - i) % BALLS + BALLS) % BALLS / BALLS;
            double angle = 2 * Math.PI * i / BALLS;
            // Alpha falls from 255 at age 0 toward 76 near age 1, and the radius shrinks toward
            // 40% of maxRadius.
            mPaint.setAlpha((int) (255 * (1 - age * 0.7f)));
            canvas.drawCircle(getWidth() / 2f + (float) (orbit * Math.cos(angle)),
                    getHeight() / 2f + (float) (orbit * Math.sin(angle)),
                    maxRadius * (1 - age * 0.6f), mPaint);
        }
    }
}
