/*
 * Hosts three tabs of either the user's activities or the user's contests, chosen by the "_type"
 * intent extra. start opens the activity through its ARouter path with that extra. onCreate reads
 * the extra, where a missing one means 1, and sets the title from it. It then builds three
 * fragments and three titles and hands them to the pager, which also fills the tabs. With type 1
 * the tabs hold MyActFragment instances, otherwise MyContestFragment, created with 2, 4 and 5 in
 * the order of the not-started, under-way and over titles.
 */
package com.obvirio.usermodule.edu;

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

import java.util.ArrayList;
import java.util.List;

/**
 * @desc 我的活动/竞赛
 */

public class MyActOrContestActivity extends BaseActivity {

    // 1 = activities, otherwise contests
    private int type;

    private TabLayout tabLayout;
    private ViewPager viewPager;

    /**
     * The "_type" key matches the one onCreate reads back.
     */
    public static final void start(int type) {
        ARouter.getInstance()
                .build("/user/myactorcontestactivity")
                .withInt("_type", type)
                .navigation();
    }


    //初始化toolbar
    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        ((TextView) findViewById(R.id.tv_toolbar_title)).setText(type == 1 ? getString(R.string.user_my_act) : getString(R.string.user_my_contest));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void setupViewPager(List<Fragment> fragments, List<String> titles) {
        FragmentViewPagerAdapter adapter = new FragmentViewPagerAdapter(getSupportFragmentManager(), fragments, titles);
        viewPager.setAdapter(adapter);
        // Links tab selection to the pager so switching either one moves the other.
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * Pairs with buildFragments by index, so both lists must keep the same order and length.
     */
    private List<String> buildTitles() {
        List<String> titles = new ArrayList<>();
        titles.add(getString(R.string.user_not_started));
        titles.add(getString(R.string.user_under_way));
        titles.add(getString(R.string.user_over));
        return titles;
    }

    private List<Fragment> buildFragments() {
        List<Fragment> fragments = new ArrayList<>();
        if (type == 1) {
            fragments.add(MyActFragment.newInstance(2));
            fragments.add(MyActFragment.newInstance(4));
            fragments.add(MyActFragment.newInstance(5));
        } else {
            fragments.add(MyContestFragment.newInstance(2));
            fragments.add(MyContestFragment.newInstance(4));
            fragments.add(MyContestFragment.newInstance(5));
        }
        return fragments;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_act);

        // Must be read before initToolbar and buildFragments, which both branch on it; any value
        // other than 1 selects contests.
        type = getIntent().getIntExtra("_type", 1);

        tabLayout = (TabLayout) findViewById(R.id.tab_my_act_or_contest);
        viewPager = (ViewPager) findViewById(R.id.vp_my_act_or_contest);

        initToolbar();

        setupViewPager(buildFragments(), buildTitles());
    }
}
