/*
 * Shows the courses of one category as swipeable tabs, with one CourseListFragment per subcategory
 * plus a leading tab for the whole category. onCreate reads the category id and name from the
 * launching intent and asks a CourseCategoryPresenter for subcategories. The result comes back
 * through onCategoriesLoaded, which builds the tabs and fragments, or through onLoadFailed, which
 * turns the empty-state text into a retry control. setupViewPager keeps the TabLayout and
 * ViewPager selections in sync by listening on both sides.
 */
package com.obvirio.edumodule.course;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.obvirio.common.base.contract.BasePresenter;
import com.obvirio.common.base.view.ReloginActivity;
import com.obvirio.common.widget.FragmentStateViewPagerAdapter;
import com.obvirio.edumodule.R;
import com.obvirio.edumodule.course.presenter.CourseCategoryPresenter;
import com.obvirio.edumodule.entity.CourseCategoryEntity;

import java.util.ArrayList;
import java.util.List;

public class CourseActivity extends ReloginActivity {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private TextView tvEmptyDesc;

    private TextView tvToolbarTitle;
    /**
     * Parent category id from the "_category_id" extra, or -1 when the extra is absent; it is used
     * both to load subcategories and as the id of the leading whole-category tab.
     */
    private int categoryId;

    private List<String> tabTitles = new ArrayList<>();

    /**
     * fragmentList and titles must follow the same order as the tabs already added to tabLayout,
     * since positions are matched one to one between the pager and the tab strip.
     */
    private void setupViewPager(List<Fragment> fragmentList,
                                List<String> titles) {
        FragmentStateViewPagerAdapter viewPagerAdapter =
                new FragmentStateViewPagerAdapter(getSupportFragmentManager(), fragmentList, titles);
        viewPager.setAdapter(viewPagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The bounds check keeps getTabAt from being asked for a page that has no tab, for
                // example if the adapter held more fragments than tabs were added.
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
     * Retry is only possible after onLoadFailed re-enables clicks, and both branches here leave it
     * off. The leading whole-category entry is inserted into the passed list itself, so two
     * subcategories grow the list to three, and three tabs and fragments are created in that
     * order.
     */
    public void onCategoriesLoaded(List<CourseCategoryEntity> menus) {
        tvEmptyDesc.setClickable(false);
        if (!menus.isEmpty()) {
            tvEmptyDesc.setVisibility(View.GONE);
            List<Fragment> fragmentList = new ArrayList<>();
            List<String> titleList = new ArrayList<>();

            // leading tab covering the whole category
            CourseCategoryEntity all = new CourseCategoryEntity();
            all.id = categoryId;
            all.name = "全部";
            menus.add(0, all);

            for (int i = 0; i < menus.size(); i++) {
                CourseCategoryEntity menu = menus.get(i);
                // Each fragment receives the id as a string; the leading tab passes categoryId,
                // for example "-1" when the intent carried no id.
                fragmentList.add(CourseListFragment.newInstance(String.valueOf(menu.id)));
                titleList.add(menu.name);
                TabLayout.Tab tab = tabLayout.newTab().setText(menu.name);
                tabLayout.addTab(tab);
            }

            setupViewPager(fragmentList, titleList);
        } else {
            tvEmptyDesc.setVisibility(View.VISIBLE);
            tvEmptyDesc.setText(getString(R.string.edu_no_data));
        }

    }

    @Override
    public BasePresenter createPresenter() {
        return newPresenter();
    }

    private void initToolbar(String categoryName) {
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        tvToolbarTitle = (TextView) findViewById(R.id.tv_toolbar_title);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        if (TextUtils.isEmpty(categoryName)) {
            tvToolbarTitle.setText(R.string.edu_course);
        } else {
            tvToolbarTitle.setText(categoryName);
        }
    }

    public CourseCategoryPresenter newPresenter() {
        return new CourseCategoryPresenter();
    }

    /**
     * Makes the empty text a retry control; the click listener set in onCreate reloads with the
     * same token and categoryId.
     */
    public void onLoadFailed() {
        tvEmptyDesc.setVisibility(View.VISIBLE);
        tvEmptyDesc.setText(R.string.edu_load_failed_pls_try_again);
        tvEmptyDesc.setClickable(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_list);
        categoryId = getIntent().getIntExtra("_category_id", -1);
        initToolbar(getIntent().getStringExtra("_category_name"));

        tabLayout = (TabLayout) findViewById(R.id.tab_course);
        viewPager = (ViewPager) findViewById(R.id.vp_course);
        tvEmptyDesc = (TextView) findViewById(R.id.tv_course_empty_desc);
        // Tapping the empty text repeats the initial load; onCategoriesLoaded and onLoadFailed
        // decide whether the tap is active.
        tvEmptyDesc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((CourseCategoryPresenter) presenter).loadCategories(getUserToken(), categoryId);

            }
        });
        ((CourseCategoryPresenter) presenter).loadCategories(getUserToken(), categoryId);
    }
}
