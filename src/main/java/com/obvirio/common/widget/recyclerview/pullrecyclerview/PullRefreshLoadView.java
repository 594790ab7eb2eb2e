/*
 * Draws a pull-to-refresh header whose visible size is the layout height of an inflated inner
 * container, starting at 0. A state machine moves from pull to release to refreshing to refreshed,
 * and each state sets the arrow, spinner and label text. Drags go through onMove, a release
 * through releaseAction, and the end of loading through refreshComplete. These last two animate
 * the container's height over 200 ms, to the measured content height or to 0. After collapsing,
 * the header returns to the pull state.
 */
package com.obvirio.common.widget.recyclerview.pullrecyclerview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.annotation.IntDef;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvirio.common.R;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

public class PullRefreshLoadView extends LinearLayout {
    /**
     * The numeric order matters: onMove and releaseAction use < and <= on these values, so states
     * before REFRESHING are the ones a drag may still change.
     */
    public static final int STATE_PULL_TO_REFRESH = 0;
    public static final int STATE_RELEASE_TO_REFRESH = 1;
    public static final int STATE_REFRESHING = 2;
    public static final int STATE_REFRESHED = 3;

    /**
     * Label texts that setState puts into the status TextView for each state.
     */
    public static final String PULL_TO_REFRESH = "下拉加载更多";
    public static final String REFRESHING = "正在加载...";
    public static final String RELEASE_TO_REFRESH = "松开加载";
    public static final String REFRESHED = "加载完成";

    @IntDef({STATE_PULL_TO_REFRESH, STATE_RELEASE_TO_REFRESH, STATE_REFRESHING, STATE_REFRESHED})
    @Target({ElementType.PARAMETER, ElementType.FIELD, ElementType.METHOD})
    @Retention(RetentionPolicy.SOURCE)
    public @interface PullStatus {
    }

    private LinearLayout mContainer;
    private ImageView mIvArrow;
    private TextView mTvStatus;
    private BallSpinFadeLoader mLoader;

    /**
     * Current state; setState compares a new state with it to choose the arrow animation.
     */
    private int mStatus;
    private RotateAnimation mArrowDownAnim;
    private RotateAnimation mArrowUpAnim;
    private int mHeight;
    private Context mContext;

    public PullRefreshLoadView(Context context) {
        this(context, null);
    }

    public PullRefreshLoadView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullRefreshLoadView(Context context, AttributeSet attrs,
                               int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        mContext = context;
        mStatus = STATE_PULL_TO_REFRESH;

        mContainer = (LinearLayout) LayoutInflater.from(context).inflate(
                R.layout.chat_pull_load_view, null);

        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, 0, 0, 0);
        this.setLayoutParams(lp);
        this.setPadding(0, 0, 0, 0);
        // The container starts with height 0, so the header is hidden until a pull grows it;
        // visible height always means this child's height, not this view's.
        this.addView(mContainer, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        this.setGravity(Gravity.BOTTOM);

        mIvArrow = (ImageView) this.mContainer.findViewById(R.id.iv_arrow);
        mTvStatus = (TextView) this.mContainer.findViewById(R.id.tv_refresh_status);
        mLoader = (BallSpinFadeLoader) this.mContainer.findViewById(R.id.ball_loader);

        // Turns the arrow from 180 degrees back to 0 over 180 ms; fill-after keeps it at the end
        // angle instead of snapping back.
        mArrowDownAnim = new RotateAnimation(180, 0,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        mArrowDownAnim.setDuration(180);
        mArrowDownAnim.setFillAfter(true);

        mArrowUpAnim = new RotateAnimation(0, 180,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        mArrowUpAnim.setDuration(180);
        mArrowUpAnim.setFillAfter(true);

        // mHeight is both the pull distance needed to trigger a refresh and the height held while
        // refreshing: the inflated content's natural height (this view itself is 0 high here).
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        mContainer.measure(unspecified, unspecified);
        mHeight = mContainer.getMeasuredHeight();
    }

    /**
     * The state switches back after 200 ms, the same length as the collapse animation, so the
     * "done" label stays visible while the header shrinks.
     */
    private void reset() {
        smoothScrollTo(0);
        postDelayed(new Runnable() {
            public void run() {
                setState(STATE_PULL_TO_REFRESH);
            }
        }, 200);
    }

    /**
     * Animates the container's height from its current value to destHeight over 200 ms, applying
     * each frame through setVisibleHeight.
     */
    private void smoothScrollTo(int destHeight) {
        ValueAnimator animator = ValueAnimator.ofInt(getVisibleHeight(),
                destHeight);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setVisibleHeight((Integer) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    public int getState() {
        return mStatus;
    }

    public int getVisibleHeight() {
        LayoutParams lp = (LayoutParams) mContainer
                .getLayoutParams();
        return lp.height;
    }

    /**
     * An upward drag while fully hidden is ignored. With mHeight 120 and visible height 100, delta
     * 30 gives 130, which is above 120 and becomes RELEASE_TO_REFRESH; a later delta of -20 gives
     * 110 and goes back to PULL_TO_REFRESH. While refreshing or refreshed, the height still
     * follows the finger but the state stays.
     */
    public void onMove(float delta) {
        if (getVisibleHeight() > 0 || delta > 0) {
            setVisibleHeight((int) (delta + getVisibleHeight()));
            if (mStatus <= STATE_RELEASE_TO_REFRESH) {
                if (getVisibleHeight() > mHeight) {
                    setState(STATE_RELEASE_TO_REFRESH);
                } else {
                    setState(STATE_PULL_TO_REFRESH);
                }
            }
        }
    }

    public void refreshComplete() {
        setState(STATE_REFRESHED);
        reset();
    }

    /**
     * With mHeight 120, releasing at 150 in a pull state starts refreshing, settles at 120 and
     * returns true. Releasing at 80 collapses to 0 and returns false. Releasing while already
     * refreshing settles back at 120 and returns false.
     */
    public boolean releaseAction() {
        boolean isOnRefresh = false;

        int height = getVisibleHeight();
        int destHeight = 0;
        if (mStatus == STATE_REFRESHING) {
            destHeight = mHeight;
        }

        if (height > mHeight && mStatus < STATE_REFRESHING) {
            setState(STATE_REFRESHING);
            isOnRefresh = true;
            destHeight = mHeight;
        }
        smoothScrollTo(destHeight);

        return isOnRefresh;
    }

    public void setArrowImageView(int resId) {
        if (mIvArrow != null) {
            mIvArrow.setImageResource(resId);
        }
    }

    public void setState(@PullStatus int state) {
        // Repeated calls with the same state do nothing, so a continuing drag doesn't restart the
        // arrow animation on every move.
        if (state == mStatus) return;

        switch (state) {
            case STATE_REFRESHING:
                // Starts the spinner unless it already turns.
                if (!mLoader.isLoading()) {
                    mLoader.startAnimator();
                }
                mIvArrow.clearAnimation();
                mTvStatus.setText(REFRESHING);
                mLoader.setVisibility(VISIBLE);
                mIvArrow.setVisibility(GONE);
                break;
            case STATE_PULL_TO_REFRESH:
                mIvArrow.setVisibility(VISIBLE);
                mLoader.setVisibility(GONE);
                mTvStatus.setText(PULL_TO_REFRESH);
                // The arrow turns back down only when leaving the release state; coming from
                // refreshing, it only loses its fill-after rotation.
                if (mStatus == STATE_RELEASE_TO_REFRESH) {
                    mIvArrow.startAnimation(mArrowDownAnim);
                } else if (mStatus == STATE_REFRESHING) {
                    mIvArrow.clearAnimation();
                }
                break;
            case STATE_RELEASE_TO_REFRESH:
                mIvArrow.setVisibility(VISIBLE);
                mLoader.setVisibility(GONE);
                mTvStatus.setText(RELEASE_TO_REFRESH);
                if (mStatus != STATE_RELEASE_TO_REFRESH) {
                    mIvArrow.clearAnimation();
                    mIvArrow.startAnimation(mArrowUpAnim);
                }
                break;
            case STATE_REFRESHED:
                mIvArrow.clearAnimation();
                mTvStatus.setText(REFRESHED);
                mIvArrow.setVisibility(GONE);
                mLoader.setVisibility(GONE);
                break;
            default:
                break;
        }
        // Stored after the switch so the cases above could still read the previous state.
        mStatus = state;
    }

    /**
     * Negative heights are clamped to 0, so a fast upward drag or the animator can't push the
     * container below hidden; setting the layout params triggers a relayout.
     */
    public void setVisibleHeight(int height) {
        if (height < 0) height = 0;
        LayoutParams lp = (LayoutParams) mContainer
                .getLayoutParams();
        lp.height = height;
        mContainer.setLayoutParams(lp);
    }
}
