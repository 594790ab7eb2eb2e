/*
 * Hosts the user's courses in three tabs, each a MyCourseFragment created with 2, 4 or 5. start
 * opens it through its ARouter path with no extras. onCreate sets the layout, finds the tab layout
 * and pager, sets the toolbar title and back action, then gives the fragments and their matching
 * titles to the pager.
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
 * @desc 我的课程
 */

public class MyCourseActivity extends BaseActivity {

    private TabLayout tabLayout;
    private ViewPager viewPager;

    /**
     * Takes no arguments, because the tab set here is fixed.
     */
    public static final void start() {
        ARouter.getInstance()
                .build("/user/mycourseactivity")
                .navigation();
    }

    private void setupViewPager(List<Fragment> fragments, List<String> titles) {
        FragmentViewPagerAdapter adapter = new FragmentViewPagerAdapter(getSupportFragmentManager(), fragments, titles);
        viewPager.setAdapter(adapter);
        // Connects the tabs to the pager so a tab tap and a page swipe stay in step.
        tabLayout.setupWithViewPager(viewPager);
    }


    //初始化toolbar
    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        ((TextView) findViewById(R.id.tv_toolbar_title)).setText(getString(R.string.user_my_course));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar's navigation icon acts like the back button.
                onBackPressed();
            }
        });
    }

    /**
     * Index i labels fragment i from buildFragments, so the two lists must stay in the same order
     * and length.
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
        fragments.add(MyCourseFragment.newInstance(2));
        fragments.add(MyCourseFragment.newInstance(4));
        fragments.add(MyCourseFragment.newInstance(5));
        return fragments;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_course);

        // Must be found before setupViewPager, which uses both fields.
        tabLayout = (TabLayout) findViewById(R.id.tab_my_course);
        viewPager = (ViewPager) findViewById(R.id.vp_my_course);


        initToolbar();

        setupViewPager(buildFragments(), buildTitles());
    }
}
