/*
 * Adds pull-down-to-refresh handling to a RecyclerView by turning vertical finger movement into
 * height changes of a PullRefreshLoadView header. While the list is at its top, each move grows or
 * shrinks that header by a third of the finger travel. When the touch ends, the header decides
 * whether a refresh starts, and if so the registered OnRefreshListener is told. The caller ends
 * the refresh by calling refreshComplete, which collapses the header again.
 */
package com.obvirio.common.widget.recyclerview.pullrecyclerview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class PullRecyclerView extends RecyclerView {
    private PullRefreshLoadView mPullRefreshLoadView;
    private Context mContext;
    /**
     * Last raw Y of the finger in screen coordinates; -1 means no previous position is known yet.
     */
    private float mPreY = -1;
    private OnRefreshListener mCompleteListener;
    /**
     * When false, onTouchEvent hands every event straight to RecyclerView and the header is never
     * moved.
     */
    private boolean mRefreshEnable = true;

    public PullRecyclerView(Context context) {
        this(context, null);
    }

    public PullRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        mContext = context;
        mPullRefreshLoadView = new PullRefreshLoadView(mContext);
    }

    /**
     * Treats the list as at its top when a linear layout shows position 0 or 1 first, or a
     * staggered grid shows position 0 first in its first span with the first child at or above the
     * top edge; any other layout manager never counts as at the top.
     */
    private boolean isScrollTop() {
        RecyclerView.LayoutManager layoutManager = getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            int firstVisibleItemPosition = ((LinearLayoutManager) layoutManager)
                    .findFirstVisibleItemPosition();
            if (firstVisibleItemPosition <= 1) {
                return true;
            }
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            int[] toTop = ((StaggeredGridLayoutManager) layoutManager)
                    .findFirstVisibleItemPositions((int[]) null);
            if (getChildAt(0) != null && getChildAt(0).getY() <= 0 && toTop[0] == 0)
                return true;
        }
        return false;
    }

    /**
     * The header is only created here and never added to this view's layout, so the caller must
     * place it, for example as the list's first item.
     */
    public PullRefreshLoadView getRefreshView() {
        return mPullRefreshLoadView;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mRefreshEnable)
            return super.onTouchEvent(ev);
        // If ACTION_DOWN was missed, the first event seeds the start position so the first move
        // doesn't compute dy from -1.
        if (mPreY == -1)
            mPreY = ev.getRawY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mPreY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // 如果在container显示（即下拉刷新显示）的情况下，则将事件拦截，由本View处理，不往下传递
                if (isScrollTop()) {
                    float curY = ev.getRawY();
                    // Pulling 90 px on screen grows the header by only 30 px, which gives the pull
                    // its resistance.
                    float dy = (curY - mPreY) / 3;
                    mPullRefreshLoadView.onMove(dy);
                    mPreY = curY;
                    // 如果滑到了container能显示的情况，则不继续传递事件，继续下拉即可
                    if (mPullRefreshLoadView.getVisibleHeight() > 0
                            && mPullRefreshLoadView.getState() < PullRefreshLoadView.STATE_REFRESHING)
                        return false;
                }
                break;
            default:
                // Any action other than down or move, such as up or cancel, ends the gesture: the
                // next gesture must re-seed mPreY, and the header either snaps to its refresh
                // height or collapses.
                mPreY = -1;
                // releaseAction returns true only on the release that starts a new refresh, so the
                // listener fires once per refresh, not on every release.
                if (mPullRefreshLoadView.releaseAction() && this.mCompleteListener != null) {
                    mCompleteListener.onRefresh();
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Must be called once loading finishes; otherwise the header stays open in the refreshing
     * state.
     */
    public void refreshComplete() {
        mPullRefreshLoadView.refreshComplete();
    }

    /**
     * 松开触发刷新时的监听接口
     */
    public interface OnRefreshListener {
        void onRefresh();
    }

    public void setCompleteListener(OnRefreshListener completeListener) {
        this.mCompleteListener = completeListener;
    }

    public void setRefreshEnable(boolean enable) {
        mRefreshEnable = enable;
    }
}
