/*
 * Maps a pager position to a data index by remainder, so a looping pager of data size times
 * LOOP_ROUNDS pages cycles through the same items. Subclasses supply a view holder and the
 * binding. Each page the pager instantiates gets a fresh holder, and its click listener reports
 * the bound data index.
 */
package com.obvirio.common.widget.banner.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.obvirio.common.widget.banner.holder.ViewHolder;
import com.obvirio.common.widget.banner.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of a BannerView. While looping, the pager sees the data repeated LOOP_ROUNDS times, and
 * every pager position stands for the item at position % data size.
 */
public abstract class BannerPagerAdapter<T, VH extends ViewHolder> extends PagerAdapter {
    static final int LOOP_ROUNDS = 1000;

    private final List<T> mDatas;
    private boolean mLoop;
    private OnItemClickListener mItemClickListener;

    public BannerPagerAdapter(List<T> datas) {
        // A null list becomes an empty one, so the counts below are 0 and never fail.
        mDatas = datas == null ? new ArrayList<T>() : datas;
    }

    public abstract VH onCreateViewHolder();

    public abstract void onBindViewHolder(VH holder, int position, T item);

    public int getRealCount() {
        return mDatas.size();
    }

    public int getRealPosition(int position) {
        // Returns 0 for empty data instead of taking a remainder by zero.
        return getRealCount() == 0 ? 0 : position % getRealCount();
    }

    /**
     * The pager position a looping banner starts at: the first item, in the middle round, so it
     * can be swiped either way.
     */
    public int getStartPosition() {
        // Example: 4 items give 4 x 500 = 2000, and 2000 % 4 = 0, the first item.
        return mLoop ? getRealCount() * (LOOP_ROUNDS / 2) : 0;
    }

    public void setLoop(boolean loop) {
        mLoop = loop;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mItemClickListener = listener;
    }

    @Override
    public int getCount() {
        // Depends on mLoop, so setLoop must come before the pager reads the count.
        return mLoop ? getRealCount() * LOOP_ROUNDS : getRealCount();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Computed once and captured by the click listener, so taps report the data index, not the
        // pager position.
        final int realPosition = getRealPosition(position);
        VH holder = onCreateViewHolder();
        View view = holder.createView(container.getContext());
        onBindViewHolder(holder, realPosition, mDatas.get(realPosition));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    mItemClickListener.onItemClick(realPosition);
                }
            }
        });
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
