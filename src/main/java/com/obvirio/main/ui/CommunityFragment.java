/*
 * Shows a pager of up to three child fragments supplied by EduRouter, with a toolbar whose two
 * menu items are shown or hidden to match the selected tab. The root view is inflated once and
 * reused whenever the view is recreated. firstCreate records whether onCreateView just inflated
 * it, so toolbar and view lookups in onViewCreated happen only then. Tabs are built only for a
 * logged-in user: onActivityCreated loads them on first creation, and onResume loads them later if
 * login happens after that. Activity results for known request codes are passed on to the child
 * fragments.
 */
package com.obvirio.main.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvirio.common.base.view.BaseFragment;
import com.obvirio.common.router.EduRouter;
import com.obvirio.common.util.ScreenUtils;
import com.obvirio.common.util.UserPrefs;
import com.obvirio.common.widget.FragmentViewPagerAdapter;
import com.obvirio.main.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能: 学习圈和我的好友
 */
public class CommunityFragment extends BaseFragment {

    /**
     * Looked up only when the root view is first inflated, then reused with the cached view.
     */
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Items 0 and 1 of the inflated toolbar menu. Tab selection keeps at most one of them visible.
     */
    private MenuItem communityMenuItem;
    private MenuItem friendMenuItem;

    private List<Fragment> fragments;
    private View rootView;
    /**
     * True only when the current onCreateView inflated a new root view, rather than returning the
     * cached one.
     */
    private boolean firstCreate;
    /**
     * Lets onResume build the tabs once a user is logged in. It stays false until that happens.
     */
    private boolean tabsLoaded;
    /**
     * Kept so onActivityResult can pass results on. It stays null if the router returned no
     * fragment.
     */
    private Fragment communityFragment;
    private Fragment friendsFragment;

    public static CommunityFragment newInstance() {
        CommunityFragment fragment = new CommunityFragment();
        return fragment;
    }

    /**
     * Assumes the menu has at least two items. The add-friend item starts hidden because tab 0 is
     * selected first.
     */
    private void setupToolbar(View view) {
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar_community);
        toolbar.inflateMenu(R.menu.main_communit_and_friend);
        communityMenuItem = toolbar.getMenu().getItem(0);
        friendMenuItem = toolbar.getMenu().getItem(1);
        friendMenuItem.setVisible(false);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int itemId = item.getItemId();
                if (itemId == R.id.post_community) {
                    // Request code 10000 comes back through onActivityResult and is passed to the
                    // community fragment.
                    EduRouter.navigateToPostCommunity(getActivity(), 10000, null);
                } else if (itemId == R.id.add_friend) {
                    // Request code 10001 comes back through onActivityResult and is passed to both
                    // the friends and community fragments.
                    EduRouter.navigateToUserSearch(CommunityFragment.this.getActivity(), 10001);
                }
                // Returning false reports the click as not consumed.
                return false;
            }
        });
    }

    private void setupViewPager(List<Fragment> fragments) {
        // The child fragment manager nests the pages inside this fragment. TabLayout then creates
        // one tab per adapter page.
        FragmentViewPagerAdapter adapter = new FragmentViewPagerAdapter(getChildFragmentManager(), fragments, null);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        // 菜单
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab e) {
                // Positions follow the order of the fragment list. Position 0 shows the post item,
                // 1 shows the add-friend item, and any other position (such as 2) hides both.
                if (e.getPosition() == 0) {
                    communityMenuItem.setVisible(true);
                    friendMenuItem.setVisible(false);
                } else if (e.getPosition() == 1) {
                    friendMenuItem.setVisible(true);
                    communityMenuItem.setVisible(false);
                } else {
                    communityMenuItem.setVisible(false);
                    friendMenuItem.setVisible(false);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab e) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab e) {

            }
        });
    }

    /**
     * Order matters: setupTabViews reads tabs with getTabAt, so the adapter must already be
     * attached.
     */
    private void loadTabs() {
        fragments = buildFragments();
        setupViewPager(fragments);
        setupTabViews();
        tabsLoaded = true;
    }
    /**
     * Any fragment the router returns as null is skipped, so later fragments move to lower
     * positions. The first two fragments are also stored in fields for result forwarding.
     */
    private List<Fragment> buildFragments() {
        List<Fragment> fragments = new ArrayList<>();
        communityFragment = EduRouter.getStudyCommunityFragment();
        if (communityFragment != null) {
            fragments.add(communityFragment);
        }
        friendsFragment = EduRouter.getFriendListFragment();
        if (friendsFragment != null) {
            fragments.add(friendsFragment);
        }
        Fragment followMeFragment = EduRouter.getFollowMeFragment();
        if (followMeFragment != null) {
            fragments.add(followMeFragment);
        }
        return fragments;
    }

    /**
     * Replaces each tab's view with a text label that has an icon on its left. getTabAt returns
     * null when there are fewer tabs, so each missing tab is skipped. All three labels share one
     * LayoutParams instance.
     */
    private void setupTabViews() {
        LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        ll.gravity = Gravity.CENTER;
        TextView tab1 = new TextView(getContext());
        tab1.setLayoutParams(ll);
        tab1.setText("学习圈");
        tab1.setTextColor(getResources().getColorStateList(R.color.main_selecotor_5e5e5e_second_color));
        Drawable tab1Icon = getResources().getDrawable(R.drawable.main_selector_community_tab_icon);
        // setCompoundDrawables uses the drawable's current bounds, so the bounds are set to the
        // drawable's own size first.
        tab1Icon.setBounds(0, 0, tab1Icon.getIntrinsicWidth(), tab1Icon.getIntrinsicHeight());
        tab1.setCompoundDrawables(tab1Icon, null, null, null);
        tab1.setCompoundDrawablePadding(ScreenUtils.dpToPx(5));
        TabLayout.Tab tab = tabLayout.getTabAt(0);
        if (tab != null) {
            tab.setCustomView(tab1);
        }

        TextView tab2 = new TextView(getContext());
        tab2.setLayoutParams(ll);
        tab2.setText("我关注的人");
        tab2.setTextColor(getResources().getColorStateList(R.color.main_selecotor_5e5e5e_second_color));
        Drawable tab2Icon = getResources().getDrawable(R.drawable.main_selector_friend_tab_icon);
        tab2Icon.setBounds(0, 0, tab2Icon.getIntrinsicWidth(), tab2Icon.getIntrinsicHeight());
        tab2.setCompoundDrawables(tab2Icon, null, null, null);
        tab2.setCompoundDrawablePadding(ScreenUtils.dpToPx(5));
        TabLayout.Tab tab22 = tabLayout.getTabAt(1);
        if (tab22 != null) {
            tab22.setCustomView(tab2);
        }

        TextView tab3 = new TextView(getContext());
        tab3.setLayoutParams(ll);
        tab3.setText("关注我的人");
        tab3.setTextColor(getResources().getColorStateList(R.color.main_selecotor_5e5e5e_second_color));
        // The third tab reuses the friend tab's icon selector.
        Drawable drawable = getResources().getDrawable(R.drawable.main_selector_friend_tab_icon);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        tab3.setCompoundDrawables(drawable, null, null, null);
        tab3.setCompoundDrawablePadding(ScreenUtils.dpToPx(5));
        TabLayout.Tab tab3Layout = tabLayout.getTabAt(2);
        if (tab3Layout != null) {
            tab3Layout.setCustomView(tab3);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // When logged in, this marks the tabs as present. On a recreated view they already exist,
        // and on first creation the next line builds them. When logged out it stays false, so
        // onResume builds the tabs after login.
        tabsLoaded = UserPrefs.isLogin();
        if (firstCreate && UserPrefs.isLogin()) {
            loadTabs();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 10000 and 10002 go only to the community fragment. 10001, from user search, goes to both
        // the friends and community fragments. Other codes are not passed on.
        if (requestCode == 10000 || requestCode == 10002) {
            if (communityFragment != null) {
                communityFragment.onActivityResult(requestCode, resultCode, data);
            }
        } else if (requestCode == 10001) {
            if (friendsFragment != null) {
                friendsFragment.onActivityResult(requestCode, resultCode, data);
            }
            if (communityFragment != null) {
                communityFragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must be set before rootView is assigned below; onViewCreated and onActivityCreated read
        // it.
        firstCreate = rootView == null;
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_main_community, container, false);
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Covers a login that happens while this fragment is not showing. tabsLoaded stops the
        // tabs from being rebuilt on every resume.
        if (UserPrefs.isLogin() && !tabsLoaded) {
            loadTabs();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The cached root view keeps its toolbar listener and view references, so they are set up
        // only once.
        if (firstCreate) {
            setupToolbar(view);
            tabLayout = (TabLayout) view.findViewById(R.id.tab_main_community_and_friend);
            viewPager = (ViewPager) view.findViewById(R.id.vp_main_community_and_friend);
        }
    }
}
