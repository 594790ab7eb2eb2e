/*
 * Shows the user's point total from the launch extra above two tabs of point records. One
 * PointRecordFragment is created with 1 and one with 2, titled 积分收入 and 积分支出 in that order.
 * onCreate sets up the toolbar, checks the extra, writes the total and then builds the pager.
 */
package com.obvirio.usermodule.general;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.obvirio.common.base.view.BaseActivity;
import com.obvirio.common.util.ToastUtils;
import com.obvirio.common.widget.FragmentViewPagerAdapter;
import com.obvirio.usermodule.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PointRecordActivity extends BaseActivity {

    private TabLayout tabLayout;
    private ViewPager viewPager;

    /**
     * Fragments and titles pair by index, so the two lists must keep matching order.
     */
    private void setupViewPager(List<Fragment> fragments, List<String> titles) {
        FragmentViewPagerAdapter adapter =
                new FragmentViewPagerAdapter(getSupportFragmentManager(), fragments, titles);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.tool_bar);
        TextView title = findViewById(R.id.tv_toolbar_title);
        title.setText(R.string.user_my_point);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    private List<String> buildTabTitles() {
        List<String> titles = new ArrayList<>();

        titles.add("积分收入");
        titles.add("积分支出");

        return titles;
    }

    private List<Fragment> buildFragments() {
        List<Fragment> fragments = new ArrayList<>();

        // The first fragment sits under the first title and the second under the second.
        fragments.add(PointRecordFragment.newInstance(1));
        fragments.add(PointRecordFragment.newInstance(2));

        return fragments;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_point_record);
        initToolbar();

        int totalPoint = getIntent().getIntExtra("_total_point", -1);
        // -1 marks a missing extra. Setup stops after the toast, so neither the total nor the tabs
        // are shown.
        if (totalPoint == -1) {
            ToastUtils.showShortToast(getString(R.string.intent_data_transfer_error));
            return;
        }

        TextView totalPointView = findViewById(R.id.tv_my_point_record_total);
        // For example, a total of 120 shows 奖学金 over 120, formatted with the default locale.
        totalPointView.setText(String.format(Locale.getDefault(), "奖学金\n%d", totalPoint));

        tabLayout = findViewById(R.id.tab_my_point_record);
        viewPager = findViewById(R.id.vp_my_point_record);
        // The views are bound just before use, and only when a valid total was passed.
        setupViewPager(buildFragments(), buildTabTitles());
    }
}
