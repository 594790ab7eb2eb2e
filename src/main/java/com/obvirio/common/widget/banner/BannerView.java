/*
 * Stacks a ViewPager and a row of indicator dots in a frame and drives them from a
 * BannerPagerAdapter. The pager reports raw positions, which the internal page listener maps to
 * data indices through getRealPosition before updating the dots and calling the outside listener.
 * Auto-turning is one self-reposting Runnable on the view's message queue. startTurning arms it
 * and a touch down removes it. Touch up, cancel or attaching to a window post it again, and
 * detaching removes it.
 */
package com.obvirio.common.widget.banner;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obvirio.common.R;
import com.obvirio.common.widget.banner.adapter.BannerPagerAdapter;
import com.obvirio.common.widget.banner.listener.OnItemClickListener;

/**
 * Banner: a pager that, with looping on, can be swiped past either end and turns to the next page
 * on a timer, with a row of indicator dots at the bottom. Listeners get the item's index in the
 * adapter's data. A touch pauses the turning until the finger lifts.
 */
public class BannerView extends FrameLayout {

    public enum PageIndicatorAlign {
        CENTER_HORIZONTAL
    }

    private final ViewPager mViewPager;
    private final LinearLayout mIndicatorLayout;
    private BannerPagerAdapter mAdapter;
    private boolean mLoopEnable = true;
    private int mIndicatorNormal = R.drawable.widget_banner_indicator_normal;
    private int mIndicatorSelected = R.drawable.widget_banner_indicator_selected;
    private OnItemClickListener mItemClickListener;
    private ViewPager.OnPageChangeListener mPageChangeListener;
    /**
     * Delay between turns in ms. mTurning stays false until startTurning, so the task never posts
     * itself before then.
     */
    private long mTurningTime;
    private boolean mTurning;

    private final Runnable mTurnTask = new Runnable() {
        @Override
        public void run() {
            // With one item or none, the task stops reposting itself. Turning then stops until
            // touch up or attach posts it again.
            if (mTurning && mAdapter != null && mAdapter.getCount() > 1) {
                // With looping on, next runs far past the data size. Three items start at 1500 and
                // turn to 1501, shown as item 1, and reset to 0 only at the end of the 3000 pages.
                int next = mViewPager.getCurrentItem() + 1;
                // Without looping the last page turns back to the first.
                mViewPager.setCurrentItem(next < mAdapter.getCount() ? next : 0, true);
                // Reposts itself, so one post keeps the banner turning.
                postDelayed(this, mTurningTime);
            }
        }
    };

    public BannerView(Context context) {
        this(context, null);
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewPager = new ViewPager(context);
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mIndicatorLayout = new LinearLayout(context);
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        mIndicatorLayout.setPadding(padding, padding, padding, padding);
        addView(mIndicatorLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (mPageChangeListener != null && mAdapter != null) {
                    mPageChangeListener.onPageScrolled(mAdapter.getRealPosition(position), positionOffset,
                            positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                // Pages exist only after setAdapter, so mAdapter is set here.
                int realPosition = mAdapter.getRealPosition(position);
                showIndicator(realPosition);
                if (mPageChangeListener != null) {
                    mPageChangeListener.onPageSelected(realPosition);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (mPageChangeListener != null) {
                    mPageChangeListener.onPageScrollStateChanged(state);
                }
            }
        });
    }

    public BannerView setAdapter(BannerPagerAdapter adapter) {
        mAdapter = adapter;
        // Looping and the click listener go into the adapter before the pager reads its count and
        // start position, both of which depend on the loop flag.
        adapter.setLoop(mLoopEnable);
        adapter.setOnItemClickListener(mItemClickListener);
        mViewPager.setAdapter(adapter);
        // Without animation, so the banner opens on the start position.
        mViewPager.setCurrentItem(adapter.getStartPosition(), false);
        // Built after the start position is set, so the selected dot matches the first page shown.
        buildIndicator();
        return this;
    }

    /**
     * Read only inside setAdapter, so it must be set before that call to take effect.
     */
    public BannerView setLoopEnable(boolean loopEnable) {
        mLoopEnable = loopEnable;
        return this;
    }

    public BannerView setIndicatorVisible(boolean visible) {
        mIndicatorLayout.setVisibility(visible ? VISIBLE : GONE);
        return this;
    }

    public BannerView setPageIndicator(@DrawableRes int normal, @DrawableRes int selected) {
        mIndicatorNormal = normal;
        mIndicatorSelected = selected;
        // Rebuilds the dots so the new drawables take effect at once.
        buildIndicator();
        return this;
    }

    public BannerView setIndicatorAlign(PageIndicatorAlign align) {
        ((LayoutParams) mIndicatorLayout.getLayoutParams()).gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        mIndicatorLayout.requestLayout();
        return this;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mItemClickListener = listener;
        if (mAdapter != null) {
            // Passed on at once when an adapter exists; otherwise setAdapter passes it later.
            mAdapter.setOnItemClickListener(listener);
        }
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mPageChangeListener = listener;
    }

    /**
     * Turns to the next page every turningTime ms while the view is in a window.
     */
    public BannerView startTurning(long turningTime) {
        mTurningTime = turningTime;
        mTurning = true;
        // Removing first keeps a second start from queuing a second task and doubling the speed.
        removeCallbacks(mTurnTask);
        postDelayed(mTurnTask, turningTime);
        return this;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            // A finger down stops the timer so the page does not turn under the finger.
            removeCallbacks(mTurnTask);
        } else if (mTurning && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
            // Restarts a full interval from the lift rather than resuming the old one.
            removeCallbacks(mTurnTask);
            postDelayed(mTurnTask, mTurningTime);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mTurning) {
            removeCallbacks(mTurnTask);
            // Resumes after a reattach, since detaching removed the pending task.
            postDelayed(mTurnTask, mTurningTime);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removes the pending task so a detached banner does not turn.
        removeCallbacks(mTurnTask);
        super.onDetachedFromWindow();
    }

    private void buildIndicator() {
        mIndicatorLayout.removeAllViews();
        if (mAdapter == null) {
            return;
        }
        int margin = (int) (3 * getResources().getDisplayMetrics().density);
        // One dot per data item, not one per pager page.
        for (int i = 0; i < mAdapter.getRealCount(); i++) {
            ImageView dot = new ImageView(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            params.setMargins(margin, 0, margin, 0);
            mIndicatorLayout.addView(dot, params);
        }
        // getCurrentItem is a pager position, so it is mapped to a data index first.
        showIndicator(mAdapter.getRealPosition(mViewPager.getCurrentItem()));
    }

    private void showIndicator(int realPosition) {
        for (int i = 0; i < mIndicatorLayout.getChildCount(); i++) {
            ((ImageView) mIndicatorLayout.getChildAt(i))
                    .setImageResource(i == realPosition ? mIndicatorSelected : mIndicatorNormal);
        }
    }
}
