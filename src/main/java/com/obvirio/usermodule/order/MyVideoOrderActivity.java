/*
 * Hosts the video order tabs: a ViewPager of three OrderListFragment instances for all orders and
 * statuses 0 and 5, titled all, unpaid and finished. The selected page is tracked, and activity
 * results are passed to that page's fragment. dispatchOrderUpdate sends a status change to the all
 * tab and to the old and new status tabs, except the one that received the result.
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

public class MyVideoOrderActivity extends BaseActivity {

    private TabLayout tabLayout;
    private ViewPager viewPager;

    private List<Fragment> fragments;
    /**
     * Maps a status code to its tab. Statuses without a tab, such as 2, give null and are skipped.
     */
    private android.support.v4.util.ArrayMap<Integer, OrderListFragment> fragmentMap;
    /**
     * Selected page index from onPageSelected; it is 0 before any swipe.
     */
    private int currentPosition;
    /**
     * Set just before a result is forwarded, so dispatchOrderUpdate can skip that fragment.
     */
    private Fragment currentFragment;

    public static final void start() {
        ARouter.getInstance().build("/user/myvideoorderactivity").navigation();
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        TextView tvTitle = (TextView) findViewById(R.id.tv_toolbar_title);
        tvTitle.setText(getString(R.string.user_video_order));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    // One tab per status; -1 lists all orders
    private List<Fragment> createFragments() {
        // Tab order must stay in step with createTitles, because the pager pairs fragments and
        // titles by index.
        List<Fragment> result = new ArrayList<>();
        fragmentMap = new android.support.v4.util.ArrayMap<>();

        OrderListFragment fragment = OrderListFragment.newInstance(-1);
        fragmentMap.put(-1, fragment);
        result.add(fragment);

        fragment = OrderListFragment.newInstance(0);
        result.add(fragment);
        fragmentMap.put(0, fragment);

        fragment = OrderListFragment.newInstance(5);
        result.add(fragment);
        fragmentMap.put(5, fragment);

        return result;
    }

    /**
     * Three titles, matching statuses -1, 0 and 5 in tab order.
     */
    private List<String> createTitles() {
        List<String> result = new ArrayList<>();
        String all = getString(R.string.user_all);
        String notPay = getString(R.string.user_unpaid);
        String finished = getString(R.string.user_finished);
        result.add(all);
        result.add(notPay);
        result.add(finished);

        return result;
    }

    private void setupPager(List<Fragment> fragments, List<String> titles) {
        FragmentViewPagerAdapter adapter = new FragmentViewPagerAdapter(getSupportFragmentManager(), fragments, titles);
        viewPager.setAdapter(adapter);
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
        // Example: a video order going from 0 to 5 reaches the all tab and the finished tab, while
        // the unpaid tab is current and is skipped.
        OrderListFragment newFragment = fragmentMap.get(order.status);
        OrderListFragment oldFragment = fragmentMap.get(oldStatus);
        OrderListFragment allFragment = fragmentMap.get(-1);
        if (allFragment != null && allFragment != currentFragment) {
            allFragment.updateOrder(oldStatus, order);
        }
        if (oldFragment != null && oldFragment != currentFragment) {
            oldFragment.updateOrder(oldStatus, order);
        }
        if (newFragment != null && newFragment != currentFragment) {
            newFragment.updateOrder(oldStatus, order);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the result to the fragment on the selected page and remembers that fragment in
        // currentFragment.
        if (fragments != null && currentPosition < fragments.size()) {
            currentFragment = fragments.get(currentPosition);
            currentFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_video_order);
        initToolbar();

        tabLayout = (TabLayout) findViewById(R.id.tab_my_video_order);
        viewPager = (ViewPager) findViewById(R.id.vp_my_video_order);
        fragments = createFragments();
        List<String> titles = createTitles();
        setupPager(fragments, titles);
    }
}
