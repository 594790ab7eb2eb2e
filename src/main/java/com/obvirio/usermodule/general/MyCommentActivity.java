/*
 * Shows the user's comments in seven tabs, each a CommentListFragment for one category key, from
 * all through study. onCreate binds the tab layout and pager and sets up the toolbar. It then
 * pairs the fragment list with the title list in the pager adapter, and the tab layout takes its
 * tabs from that adapter.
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

public class MyCommentActivity extends BaseActivity {

    private TabLayout tabLayout;
    private ViewPager viewPager;

    /**
     * Fragments and titles are paired by index, so both lists must keep the same order and length.
     */
    private void setupViewPager(List<Fragment> fragments, List<String> titles) {
        FragmentStateViewPagerAdapter adapter =
                new FragmentStateViewPagerAdapter(getSupportFragmentManager(), fragments, titles);
        viewPager.setAdapter(adapter);
        // Runs after the adapter is set, so the tabs are built from the adapter's page titles.
        tabLayout.setupWithViewPager(viewPager);
    }

    public static final void launchMyComment() {
        ARouter.getInstance().build("/user/mycommentactivity").navigation();
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.tool_bar);
        TextView title = findViewById(R.id.tv_toolbar_title);
        title.setText(R.string.user_my_comment);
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
        titles.add("课程");
        titles.add("赛事");
        titles.add("活动");
        titles.add("视频");
        titles.add("新闻");
        titles.add("学习圈");

        return titles;
    }

    /**
     * Each key goes to CommentListFragment.newInstance, in the same order as buildTabTitles. For
     * example, the last key, study, sits under the 学习圈 title. A new tab needs an entry in both
     * lists at the same position.
     */
    private List<Fragment> buildFragments() {
        List<Fragment> fragments = new ArrayList<>();

        fragments.add( CommentListFragment.newInstance( "all" ) );
        fragments.add( CommentListFragment.newInstance( "course" ) );
        fragments.add( CommentListFragment.newInstance( "match" ) );
        fragments.add( CommentListFragment.newInstance( "activity" ) );
        fragments.add( CommentListFragment.newInstance( "video" ) );
        fragments.add( CommentListFragment.newInstance( "news" ) );
        fragments.add( CommentListFragment.newInstance( "study" ) );

        return fragments;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_comment);

        // Both views must be bound before setupViewPager reads them.
        tabLayout = findViewById(R.id.tab_my_comment);
        viewPager = findViewById(R.id.vp_my_comment);

        initToolbar();
        // The seven fragments and seven titles are built here and handed to the adapter together.
        setupViewPager(buildFragments(), buildTabTitles());
    }
}
