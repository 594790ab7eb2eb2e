/*
 * Feeds a ViewPager from a caller-owned list of fragments and an optional list of titles. Both
 * lists are kept by reference, so changes to them show only after notifyDataSetChanged.
 */
package com.obvirio.common.widget;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * Pages of the given fragments, titled by titles (null: no titles); pages that leave keep only
 * their saved state.
 */
public class FragmentStateViewPagerAdapter extends FragmentStatePagerAdapter {

    private final List<? extends Fragment> mFragments;
    private final List<String> mTitles;

    public FragmentStateViewPagerAdapter(FragmentManager fm, List<? extends Fragment> fragments, List<String> titles) {
        super(fm);
        mFragments = fragments;
        mTitles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the list's own instance rather than a new fragment; the pager calls this only
        // for positions below getCount.
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        // A null list gives zero pages, so getItem is never reached.
        return mFragments == null ? 0 : mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // titles needs an entry for every fragment position, or this throws
        // IndexOutOfBoundsException.
        return mTitles == null ? null : mTitles.get(position);
    }
}
