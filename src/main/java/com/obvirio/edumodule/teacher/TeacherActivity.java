/*
 * Shows teacher categories as tabs, each with its own paged teacher list. onCreate asks the
 * presenter for categories. showCategories then builds one list fragment and one tab per category
 * and wires the pager, or shows an empty message. A load error turns that message into a
 * tap-to-retry control. A right-side drawer stays locked closed unless opened in code, and back
 * closes it before leaving the screen.
 */
package com.obvirio.edumodule.teacher;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.obvirio.common.base.contract.BasePresenter;
import com.obvirio.common.base.view.ReloginActivity;
import com.obvirio.common.util.Logger;
import com.obvirio.common.widget.FragmentStateViewPagerAdapter;
import com.obvirio.edumodule.R;
import com.obvirio.edumodule.entity.CourseCategoryEntity;
import com.obvirio.edumodule.teacher.presenter.TeacherListPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * 名师入口.
 */
public class TeacherActivity extends ReloginActivity<TeacherListPresenter> {

    private List<String> categoryTitles = new ArrayList<>();

    /**
     * 初始化老师列表页，并配置到ViewPager.
     *
     * @param fragments 类别相关的teacher列表.
     * @param titles    对应tab标题.
     */
    private void setupPager(List<Fragment> fragments, List<String> titles) {
        FragmentStateViewPagerAdapter adapter = new FragmentStateViewPagerAdapter(getSupportFragmentManager(), fragments, titles);
        viewPager.setAdapter(adapter);

        // Tabs were added by hand in showCategories rather than linked to the pager. This pair of
        // listeners keeps the selected tab and the current page in step in both directions.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Skips a page index that has no matching tab.
                if (position < tabLayout.getTabCount()) {
                    TabLayout.Tab tab = tabLayout.getTabAt(position);
                    if (tab != null) {
                        tab.select();
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                viewPager.setCurrentItem(position);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }


    /**
     * 初始化ToolBar.
     */
    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.tool_bar);
        TextView titleView = findViewById(R.id.tv_toolbar_title);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        titleView.setText(R.string.edu_brilliant_teacher);
    }

    private DrawerLayout drawerLayout;

    /**
     * 初始化抽屉.
     */
    private void initDrawer() {
        drawerLayout = findViewById(R.id.drawer);
        // Locked closed so edge swipes cannot open it; only openDrawer can.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                // Unlocked while open so it can be swiped shut, then locked again when it closes.
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                Logger.log("抽屉的宽度" + drawerView.getWidth());
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });
    }

    /**
     * 打开、关闭侧边抽屉.
     */
    private void toggleDrawer() {
        if (drawerLayout != null) {
            if (drawerLayout.isDrawerOpen(Gravity.END)) {
                drawerLayout.closeDrawer(Gravity.END);
            } else {
                drawerLayout.openDrawer(Gravity.END);
            }
        }
    }

    public interface TeacherListener {
    }

    @Override
    public TeacherListPresenter getPresenter() {
        return createPresenter();
    }

    /**
     * Created on the first add. A listener already present is not added twice, and remove does
     * nothing before the first add.
     */
    private List<TeacherListener> listeners;

    public void addListener(TeacherListener listener) {
        if (listeners == null) {
            listeners = new ArrayList<>();
        }

        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private TextView emptyView;

    /**
     * 展示课程类别，每个类别对应一个老师列表.
     */
    public void showCategories(List<CourseCategoryEntity> categories) {
        // Taps on the empty view retry only after a load error, so clicks are turned off whenever
        // data arrives.
        emptyView.setClickable(false);
        if (!categories.isEmpty()) {
            emptyView.setVisibility(View.GONE);
            List<Fragment> fragments = new ArrayList<>();
            List<String> titles = new ArrayList<>();
            for (int i = 0; i < categories.size(); i++) {
                CourseCategoryEntity category = categories.get(i);
                // Each page gets the category id as a string, and the matching tab gets the
                // category name in the same order. Tab i and page i therefore refer to the same
                // category.
                fragments.add(TeacherTypeListFragment.newInstance(String.valueOf(category.id)));
                titles.add(category.name);

                TabLayout.Tab tab = tabLayout.newTab().setText(category.name);
                tabLayout.addTab(tab);
            }
            setupPager(fragments, titles);
        } else {
            // An empty list shows the no-data text, and the view stays unclickable.
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setText(getString(R.string.edu_no_data));
        }
    }

    public void removeListener(TeacherListener listener) {
        if (listeners != null) {
            listeners.remove(listener);
        }
    }


    public TeacherListPresenter createPresenter() {
        return new TeacherListPresenter();
    }

    public void showLoadError() {
        emptyView.setVisibility(View.VISIBLE);
        emptyView.setText(R.string.edu_load_failed_pls_try_again);
        // Making the view clickable enables the retry listener set in onCreate.
        emptyView.setClickable(true);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer and leaves the screen only when the drawer is closed.
        if (drawerLayout != null && drawerLayout.isDrawerOpen(Gravity.END)) {
            toggleDrawer();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_list);
        initToolbar();

        tabLayout = findViewById(R.id.tab_teacher);
        viewPager = findViewById(R.id.vp_teacher);
        emptyView = findViewById(R.id.tv_teacher_empty_desc);
        // Reloads categories, but fires only while showLoadError has left the view clickable.
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.loadCategories(getUserToken());
            }
        });
        initDrawer();

        presenter.loadCategories(getUserToken());
    }
}
