/*
 * Hosts three complaint lists in a tabbed view pager: waiting (status 1), in progress (2) and
 * finished (3). A status-to-fragment map lets a complaint whose status changes move between lists.
 * Results from the detail screen arrive here first. onActivityResult records the visible page's
 * fragment as current and forwards the result to it. That fragment then calls
 * onComplainStatusChanged, which notifies the lists keyed by the old and new status.
 */
package com.obvirio.usermodule.complain;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.obvirio.common.base.view.BaseActivity;
import com.obvirio.common.widget.FragmentViewPagerAdapter;
import com.obvirio.usermodule.R;
import com.obvirio.usermodule.entity.ComplainEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的投诉管理
 */

@Route(path = "/user/mycomplain")
public class MyComplainActivity extends BaseActivity {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private List<Fragment> fragments;
    /**
     * Keys are the list statuses 1, 2 and 3. Any other status, such as 9, maps to no fragment.
     */
    private android.support.v4.util.ArrayMap<Integer, ComplainListFragment> fragmentMap;
    /**
     * Index of the selected tab, updated by the page listener. It starts at 0, the first tab.
     */
    private int currentPage;
    /**
     * Set just before a result is forwarded, so onComplainStatusChanged can skip the fragment that
     * already removed the item itself.
     */
    private Fragment currentFragment;

    public static final void start() {
        ARouter.getInstance()
                .build("/user/mycomplain")
                .navigation();
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        TextView title = (TextView) findViewById(R.id.tv_toolbar_title);
        title.setText(R.string.user_my_complain);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void initViewPager() {
        if (fragmentMap == null) {
            fragmentMap = new android.support.v4.util.ArrayMap<>();
        } else {
            fragmentMap.clear();
        }

        if (fragments == null) {
            fragments = new ArrayList<>();
        } else {
            fragments.clear();
        }

        ComplainListFragment waitingFragment = ComplainListFragment.newInstance(1);
        fragments.add(waitingFragment);
        fragmentMap.put(1, waitingFragment);

        ComplainListFragment handlingFragment =
                ComplainListFragment.newInstance(2);
        fragments.add(handlingFragment);
        fragmentMap.put(2, handlingFragment);

        ComplainListFragment finishedFragment =
                ComplainListFragment.newInstance(3);
        fragments.add(finishedFragment);
        fragmentMap.put(3, finishedFragment);

        List<String> titles = new ArrayList<>();
        titles.add(getString(R.string.user_waiting_handle));
        titles.add(getString(R.string.user_handing));
        titles.add(getString(R.string.user_finished));

        FragmentViewPagerAdapter adapter = new FragmentViewPagerAdapter(getSupportFragmentManager(),
                fragments, titles);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentPage = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * result.status already holds the new status. Example: old 1 and new 3 while tab 0 is shown.
     * The status-1 fragment is current and is skipped, and the status-3 fragment adds the
     * complaint. For old 2 and new 9, there is no fragment for 9, so nothing else changes.
     */
    public void onComplainStatusChanged(int oldStatus, ComplainEntity result) {
        ComplainListFragment newFragment = fragmentMap.get(result.status);
        ComplainListFragment oldFragment = fragmentMap.get(oldStatus);
        if (oldFragment != null && oldFragment != currentFragment) {
            oldFragment.onComplainStatusChanged(oldStatus, result);
        }
        if (newFragment != null && newFragment != currentFragment) {
            newFragment.onComplainStatusChanged(oldStatus, result);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Checks currentPage against the fragment list before indexing into it.
        if (fragments != null && currentPage < fragments.size()) {
            currentFragment = fragments.get(currentPage);
            currentFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_complain_list);
        initToolbar();
        tabLayout = (TabLayout) findViewById(R.id.tab_my_complain);
        viewPager = (ViewPager) findViewById(R.id.vp_my_complain);
        initViewPager();
    }
}
