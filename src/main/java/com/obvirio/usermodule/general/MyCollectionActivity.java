/*
 * Shows the user's collections in eight tabs, each a MyCollectionFragment for one category key
 * such as all, teacher or news. onCreate binds the tab layout and pager and sets up the toolbar.
 * It then builds the fragment and title lists and hands both to the pager adapter, and the tab
 * layout takes its tabs from that adapter.
 */
package com.obvirio.usermodule.general;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obvirio.common.base.view.BaseActivity;
import com.obvirio.common.widget.FragmentStateViewPagerAdapter;
import com.obvirio.usermodule.R;

import java.util.ArrayList;
import java.util.List;

public class MyCollectionActivity extends BaseActivity {

    private TabLayout tabLayout;
    private ViewPager viewPager;

    /**
     * Fragments and titles are paired by index, so both lists must keep the same order and length.
     */
    private void setupViewPager(List<Fragment> fragments, List<String> titles) {
        FragmentStateViewPagerAdapter adapter =
                new FragmentStateViewPagerAdapter(getSupportFragmentManager(), fragments, titles);
        viewPager.setAdapter(adapter);
        // Called after the adapter is set, so the tab layout builds its tabs from the pager's page
        // titles.
        tabLayout.setupWithViewPager(viewPager);
    }

    public static final void launchMyCollection() {
        ARouter.getInstance().build("/user/mycollectionactivity").navigation();
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.tool_bar);
        TextView title = findViewById(R.id.tv_toolbar_title);

        title.setText(R.string.user_my_collection);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    private List<String> buildTabTitles() {
        List<String> titles = new ArrayList<>();

        titles.add("全部");
        titles.add("名师");
        titles.add("机构");
        titles.add("课程");
        titles.add("赛事");
        titles.add("活动");
        titles.add("视频");
        titles.add("新闻");

        return titles;
    }

    /**
     * Each key goes to MyCollectionFragment.newInstance. The order must match buildTabTitles; for
     * example, index 3 is the course fragment under the 课程 title. Adding a tab means adding to
     * both lists at the same position.
     */
    private List<Fragment> buildFragments() {
        List<Fragment> fragments = new ArrayList<>();

        fragments.add( MyCollectionFragment.newInstance( "all" ) );
        fragments.add( MyCollectionFragment.newInstance( "teacher" ) );
        fragments.add( MyCollectionFragment.newInstance( "org" ) );
        fragments.add( MyCollectionFragment.newInstance( "course" ) );
        fragments.add( MyCollectionFragment.newInstance( "match" ) );
        fragments.add( MyCollectionFragment.newInstance( "activity" ) );
        fragments.add( MyCollectionFragment.newInstance( "video" ) );
        fragments.add( MyCollectionFragment.newInstance( "news" ) );

        return fragments;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_collection);

        // Both views must be bound before setupViewPager, which uses them directly.
        tabLayout = findViewById(R.id.tab_my_collection);
        viewPager = findViewById(R.id.vp_my_collection);

        initToolbar();
        // Both lists are built fresh here and passed straight to the adapter, eight entries each.
        setupViewPager(buildFragments(), buildTabTitles());
    }
}
