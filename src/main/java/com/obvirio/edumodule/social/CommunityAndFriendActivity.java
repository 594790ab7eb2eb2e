/*
 * Hosts two swipeable pages, a study-community feed and a friend list, under a tab strip, and
 * switches the toolbar action between posting and adding a friend as the tab changes. onCreate
 * must run initToolbar before setupViewPager, because the tab listener uses the two menu-item
 * fields that initToolbar fills. The fragments are created once and kept in fields, so
 * onActivityResult can pass results from the post and user-search screens down to them. Custom tab
 * views are attached last, because setupWithViewPager creates the tabs that setupTabs then
 * decorates.
 */
package com.obvirio.edumodule.social;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvirio.common.base.view.BaseActivity;
import com.obvirio.common.util.ScreenUtils;
import com.obvirio.common.widget.FragmentViewPagerAdapter;
import com.obvirio.edumodule.R;

import java.util.ArrayList;
import java.util.List;

public class CommunityAndFriendActivity extends BaseActivity {

  private TabLayout tabLayout;
  private ViewPager viewPager;

  private MenuItem postMenuItem;
  private MenuItem addFriendMenuItem;

  /**
   * Set in createFragments and read by onActivityResult to forward results; the null checks there
   * cover the time before creation.
   */
  private StudyCommunityFragment communityFragment;
  private FriendListFragment friendFragment;

  /**
   * The list order is the tab order: index 0 is the community page and index 1 is the friend list,
   * and the tab listener below relies on that.
   */
  private void setupViewPager(List<Fragment> fragments) {
    FragmentViewPagerAdapter viewPagerAdapter = new FragmentViewPagerAdapter(getSupportFragmentManager(), fragments, null);
    viewPager.setAdapter(viewPagerAdapter);
    // setupWithViewPager builds the tabs from the adapter, so custom tab views must be set after
    // this call, which is why setupTabs runs afterwards.
    tabLayout.setupWithViewPager(viewPager);

    tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
      @Override
      public void onTabSelected(TabLayout.Tab tab) {
        // Position 0 is the community page, so it shows the post action; every other position
        // shows the add-friend action instead.
        if (tab.getPosition() == 0) {
          postMenuItem.setVisible(true);
          addFriendMenuItem.setVisible(false);
        } else {
          addFriendMenuItem.setVisible(true);
          postMenuItem.setVisible(false);
        }
      }

      @Override
      public void onTabUnselected(TabLayout.Tab tab) {

      }

      @Override
      public void onTabReselected(TabLayout.Tab tab) {

      }
    });
  }

  private void initToolbar() {
    Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
    TextView titleView = (TextView) findViewById(R.id.tv_toolbar_title);
    titleView.setText(getString(R.string.edu_study_community));
    toolbar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onBackPressed();
      }
    });

    // The getItem(0) and getItem(1) calls below depend on the item order in this menu resource:
    // the first item is treated as post, the second as add-friend.
    toolbar.inflateMenu(R.menu.communit_and_friend);

    postMenuItem = toolbar.getMenu().getItem(0);
    addFriendMenuItem = toolbar.getMenu().getItem(1);
    // Hidden at first because the pager opens on page 0, the community page, where only the post
    // action belongs.
    addFriendMenuItem.setVisible(false);
    toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
      @Override
      public boolean onMenuItemClick(MenuItem item) {
        int itemId = item.getItemId();
        // The request codes 10000 and 10001 are the ones onActivityResult matches to route results
        // to the fragments.
        if (itemId == R.id.post_community) {
          // 发表
          PostCommunityActivity.launch(CommunityAndFriendActivity.this, 10000, null);
        } else if (itemId == R.id.add_friend) {
          // 添加好友
          UserSearchActivity.launch(CommunityAndFriendActivity.this, 10001);
        }
        // Returning false reports the click as not consumed.
        return false;
      }
    });
  }

  private List<Fragment> createFragments() {
    List<Fragment> fragments = new ArrayList<>();

    communityFragment = StudyCommunityFragment.newInstance();
    fragments.add(communityFragment);

    friendFragment = FriendListFragment.newInstance();
    fragments.add(friendFragment);
    return fragments;
  }

  /**
   * Both tabs get the same kind of view: centred text with a state-list colour and a left icon.
   * setCompoundDrawables draws nothing unless the drawable already has bounds, hence the explicit
   * setBounds to the intrinsic size.
   */
  private void setupTabs() {
    LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.WRAP_CONTENT,
        LinearLayout.LayoutParams.WRAP_CONTENT
    );
    textParams.gravity = Gravity.CENTER;

    TextView tabView = new TextView(this);
    tabView.setLayoutParams(textParams);
    tabView.setText(R.string.edu_study_community);
    tabView.setTextColor(getResources().getColorStateList(R.color.edu_selecotor_5e5e5e_second_color));
    Drawable drawable = getResources().getDrawable(R.drawable.edu_selector_community_tab_icon);
    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
    tabView.setCompoundDrawables(drawable, null, null, null);
    tabView.setCompoundDrawablePadding(ScreenUtils.dpToPx(10.0F));
    // getTabAt returns null for an index with no tab, so each custom view is attached only if that
    // tab exists.
    TabLayout.Tab tab = tabLayout.getTabAt(0);
    if (tab != null)
      tab.setCustomView(tabView);

    tabView = new TextView(this);
    tabView.setLayoutParams(textParams);
    tabView.setText(R.string.edu_friend_list);
    tabView.setTextColor(getResources().getColorStateList(R.color.edu_selecotor_5e5e5e_second_color));
    drawable = getResources().getDrawable(R.drawable.edu_selector_friend_tab_icon);
    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
    tabView.setCompoundDrawables(drawable, null, null, null);
    tabView.setCompoundDrawablePadding(ScreenUtils.dpToPx(10.0F));
    tab = tabLayout.getTabAt(1);
    if (tab != null)
      tab.setCustomView(tabView);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Results for 10000 and 10002 go only to the community fragment. A result for 10001 from user
    // search goes to both fragments.
    if (requestCode == 10000 || requestCode == 10002) {
      if (communityFragment != null) {
        communityFragment.onActivityResult(requestCode, resultCode, data);
      }
    } else if (requestCode == 10001) {
      if (friendFragment != null) {
        friendFragment.onActivityResult(requestCode, resultCode, data);
      }

      if (communityFragment != null) {
        communityFragment.onActivityResult(requestCode, resultCode, data);
      }
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The layout must be set before initToolbar and the findViewById calls below look up views.
    setContentView(R.layout.activity_community_and_friend);

    initToolbar();

    tabLayout = (TabLayout) findViewById(R.id.tab_community_and_friend);
    viewPager = (ViewPager) findViewById(R.id.vp_community_and_friend);

    setupViewPager(createFragments());

    setupTabs();
  }
}
