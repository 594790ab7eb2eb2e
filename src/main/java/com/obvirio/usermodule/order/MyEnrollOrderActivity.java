/*
 * Hosts the enroll order tabs: a ViewPager of EnrollOrderListFragment instances for all orders and
 * for statuses 0, 2 and 5, with titles in the same order. The selected page index is tracked as
 * the user swipes. Results from the detail screen, which every list starts from this activity, are
 * forwarded to the current page's fragment. That fragment updates itself and calls
 * dispatchOrderUpdate, which passes the change to the all tab and to the old and new status tabs,
 * skipping the fragment that already handled it.
 */
package com.obvirio.usermodule.order;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obvirio.common.base.view.BaseActivity;
import com.obvirio.common.widget.FragmentViewPagerAdapter;
import com.obvirio.usermodule.R;
import com.obvirio.usermodule.entity.OrderEntity;

import java.util.ArrayList;
import java.util.List;

public class MyEnrollOrderActivity extends BaseActivity {

    private TabLayout tabLayout;
    private ViewPager viewPager;

    private List<Fragment> fragments;

    /**
     * Maps each status code to its tab so dispatchOrderUpdate can find tabs by status; a status
     * with no tab, such as 7, gives null.
     */
    private android.support.v4.util.ArrayMap<Integer, EnrollOrderListFragment> fragmentMap;

    /**
     * Index of the selected page, set in onPageSelected; it starts at 0, the all tab.
     */
    private int currentPosition;

    /**
     * Fragment that last received an activity result. It is set just before forwarding, so
     * dispatchOrderUpdate can skip it.
     */
    private Fragment currentFragment;

    public static final void start() {
        ARouter.getInstance().build("/user/myenrollorderactivity").navigation();
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        TextView tvTitle = (TextView) findViewById(R.id.tv_toolbar_title);
        tvTitle.setText(getString(R.string.user_enroll_order));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    // One tab per status; -1 lists all orders
    private List<Fragment> createFragments() {
        // The order in which fragments are added must match createTitles, because the pager pairs
        // fragments and titles by index.
        List<Fragment> result = new ArrayList<>();
        fragmentMap = new android.support.v4.util.ArrayMap<>();

        EnrollOrderListFragment fragment = EnrollOrderListFragment.newInstance(-1);
        result.add(fragment);
        fragmentMap.put(-1, fragment);

        fragment = EnrollOrderListFragment.newInstance(0);
        result.add(fragment);
        fragmentMap.put(0, fragment);

        fragment = EnrollOrderListFragment.newInstance(2);
        result.add(fragment);
        fragmentMap.put(2, fragment);

        fragment = EnrollOrderListFragment.newInstance(5);
        result.add(fragment);
        fragmentMap.put(5, fragment);

        return result;
    }

    /**
     * Titles for tab indexes 0 to 3 (all, unpaid, refunding, finished), which match statuses -1,
     * 0, 2 and 5.
     */
    private List<String> createTitles() {
        List<String> result = new ArrayList<>();
        String all = getString(R.string.user_all);
        String notPay = getString(R.string.user_unpaid);
        String refunding = getString(R.string.user_refunding);
        String finished = getString(R.string.user_finished);
        result.add(all);
        result.add(notPay);
        result.add(refunding);
        result.add(finished);

        return result;
    }

    private void setupPager(List<Fragment> fragments, List<String> titles) {
        FragmentViewPagerAdapter adapter = new FragmentViewPagerAdapter(getSupportFragmentManager(), fragments, titles);
        viewPager.setAdapter(adapter);
        // setupWithViewPager builds the tabs from the adapter's titles, so it runs after
        // setAdapter.
        tabLayout.setupWithViewPager(viewPager);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    // Tells the other tabs about a status change; the fragment that handled the result is skipped
    public void dispatchOrderUpdate(int oldStatus, OrderEntity order) {
        // Example: an order paid on the unpaid tab goes from 0 to 1. The all tab updates it in
        // place, the unpaid tab is current and is skipped, and status 1 has no tab, so it gets
        // null and is ignored.
        EnrollOrderListFragment newFragment = fragmentMap.get(order.status);
        EnrollOrderListFragment oldFragment = fragmentMap.get(oldStatus);
        EnrollOrderListFragment allFragment = fragmentMap.get(-1);
        if (allFragment != null && allFragment != currentFragment) {
            allFragment.onOrderStatusChanged(oldStatus, order);
        }
        if (oldFragment != null && oldFragment != currentFragment) {
            oldFragment.onOrderStatusChanged(oldStatus, order);
        }
        if (newFragment != null && newFragment != currentFragment) {
            newFragment.onOrderStatusChanged(oldStatus, order);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded by hand because the detail screen was started from this activity rather than
        // from the fragment.
        if (fragments != null && currentPosition < fragments.size()) {
            currentFragment = fragments.get(currentPosition);
            currentFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_enroll_order);
        initToolbar();

        tabLayout = (TabLayout) findViewById(R.id.tab_my_enroll_order);
        viewPager = (ViewPager) findViewById(R.id.vp_my_enroll_order);
        fragments = createFragments();
        List<String> titles = createTitles();
        setupPager(fragments, titles);
    }
}
