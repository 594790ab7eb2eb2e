/*
 * Adds swipe-to-reveal to list items. A horizontal drag shifts the touched item's content left by
 * up to mMaxLength pixels to expose a delete area, and lifting the finger animates it fully open
 * or fully closed. onTouchEvent picks the item on ACTION_DOWN, scrolls it during ACTION_MOVE, and
 * on ACTION_UP starts a Scroller animation that computeScroll drives frame by frame.
 * mDeleteBtnState links the two parts: a new item is only grabbed while it is 0, and computeScroll
 * moves it from 1 or 2 to its settled value once the animation ends.
 */
package com.obvirio.mallmodule.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;

/**
 * 自定义侧滑删除RecyclerView
 */
public class ItemRemoveRecyclerView extends RecyclerView {

    /**
     * Pixels an item may shift. If it is 0, the next ACTION_DOWN sets it to a third of the item's
     * width, e.g. 900 → 300.
     */
    private int mMaxLength;
    private int mLastX;
    private int mLastY;
    private Context mContext;
    private Scroller mScroller;//Scroller是一个专门用于处理滚动效果的工具类
    private VelocityTracker mVelocityTracker;//用于记录当前触摸的速度
    private boolean isItemMoving;//Item是否正在侧滑
    private boolean isStartScroll;//防止滑动时多次触发Scroller
    private View mItemView;//当前Item的View对象
    private int mPosition;
    private int mDeleteBtnState;//mDeleteBtnState有四种状态： 0已缩回，1正在缩回，2正在展开，3已展开
    private boolean isDragging;//列表是否处于拖动状态

    public ItemRemoveRecyclerView(Context context) {
        this(context, null);
    }

    public ItemRemoveRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ItemRemoveRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        mScroller = new Scroller(context, new LinearInterpolator());
        mVelocityTracker = VelocityTracker.obtain();
    }

    /**
     * 设置删除菜单的最大滑动长度
     *
     * @param maxLength 最大滑动菜单长度
     */
    public void setDeleteWidth(int maxLength) {
        // A non-zero value set here is kept, because ACTION_DOWN only computes one while it is 0.
        this.mMaxLength = maxLength;
    }

    @Override
    public void computeScroll() {
        // While an animation runs, each frame applies its x to mItemView and invalidates to get
        // the next frame. Animations only start after ACTION_DOWN has chosen mItemView.
        if (mScroller.computeScrollOffset()) {
            mItemView.scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            invalidate();
        } else {
            // Only ACTION_UP sets isStartScroll, so only its animations settle state 1 to 0 or 2
            // to 3. The close started on ACTION_DOWN sets state 0 at once.
            if (isStartScroll) {
                isStartScroll = false;
                if (mDeleteBtnState == 1) {
                    mDeleteBtnState = 0;
                }
                if (mDeleteBtnState == 2) {
                    mDeleteBtnState = 3;
                }
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The tracker is released here and obtained again on the next touch.
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        isDragging = state == RecyclerView.SCROLL_STATE_DRAGGING;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(e);

        int x = (int) e.getX();
        int y = (int) e.getY();

        boolean result = false;

        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Items are grabbed only while the state is 0. In any other state the touch
                // returns false, and an open menu (state 3) is animated shut by mMaxLength.
                if (mDeleteBtnState == 0) {
                    View view = findChildViewUnder(x, y);//获取屏幕某一点处的View
                    if (view != null) {
                        ViewHolder holder = getChildViewHolder(view);//获取ViewHolder对象
                        mItemView = holder.itemView;//获取Item布局
                        mPosition = holder.getAdapterPosition();//获取触摸的索引位置

                        if (mMaxLength == 0) {
                            // 设置最大滑动长度
                            mMaxLength = mItemView.getWidth() / 3;
                        }
                    } else {
                        // With no item under the finger, the event is declined and super never
                        // sees it.
                        return false;
                    }
                } else {
                    if (mDeleteBtnState == 3) {
                        mScroller.startScroll(mItemView.getScrollX(), 0, -mMaxLength, 0, 200);
                        invalidate();
                        mDeleteBtnState = 0;
                    }
                    return false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Positive when the finger moves left: last x 500 and current x 480 give 20, which
                // shifts the content 20 px further left.
                int deltaX = mLastX - x;
                int deltaY = mLastY - y;

                int scrollX = mItemView.getScrollX();
                // Mostly vertical moves break out and reach super, so the list scrolls instead.
                if (Math.abs(deltaX) > Math.abs(deltaY)) {
                    isItemMoving = true;
                } else {
                    break;
                }
                // Both clamps hold the offset within 0..mMaxLength and return before mLastX is
                // stored, so the next delta counts from the last unclamped point.
                if (scrollX + deltaX <= 0) { //防止往左滑出视野的情况
                    mItemView.scrollTo(0, 0);
                    return true;
                }
                if (scrollX + deltaX >= mMaxLength) { //防止往右滑出视野的情况
                    mItemView.scrollTo(mMaxLength, 0);
                    return true;
                }
                mItemView.scrollBy(deltaX, 0);
                break;
            case MotionEvent.ACTION_UP:
                isItemMoving = false;
                // An argument of 1000 gives velocity in pixels per second.
                mVelocityTracker.computeCurrentVelocity(1000); //计算当前速度

                float velocityX = mVelocityTracker.getXVelocity();
                float velocityY = mVelocityTracker.getYVelocity();

                int scrollSize = 0;
                int curScrollX = mItemView.getScrollX();

                // A horizontal fling faster than 100 px/s decides by direction: a leftward fling
                // opens the menu and a rightward one closes it.
                if (Math.abs(velocityX) > 100 && Math.abs(velocityX) > Math.abs(velocityY)) {
                    if (velocityX <= -100) {
                        scrollSize = mMaxLength - curScrollX;
                        mDeleteBtnState = 2;
                    }
                    if (velocityX > 100) {
                        scrollSize = -curScrollX;
                        mDeleteBtnState = 1;
                    }
                } else {
                    // Otherwise the offset snaps to the nearer end: with mMaxLength 300, offset
                    // 160 scrolls by 140 to open, and offset 120 scrolls by -120 to close.
                    if (curScrollX >= mMaxLength / 2) {
                        scrollSize = mMaxLength - curScrollX;
                        mDeleteBtnState = 2;
                    } else if (curScrollX < mMaxLength / 2) {
                        scrollSize = -curScrollX;
                        mDeleteBtnState = 1;
                    }
                }

                mScroller.startScroll(curScrollX, 0, scrollSize, 0, 200);
                isStartScroll = true;
                invalidate();
                // Cleared so that the next gesture's velocity ignores these samples.
                mVelocityTracker.clear();
                break;
            default:
                break;
        }

        // Stored for the next ACTION_MOVE. super still gets every event that did not return early,
        // so list scrolling and clicks keep working.
        mLastX = x;
        mLastY = y;
        result = super.onTouchEvent(e);

        return result;
    }
}
