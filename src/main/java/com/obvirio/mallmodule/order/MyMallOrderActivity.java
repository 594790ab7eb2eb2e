/*
 * Shows the user's mall orders in four tabs. Each tab is an OrderListFragment created with a
 * status code and paired by index with a title. fragmentMap keys those fragments by status, so
 * notifyOrderChanged can push a changed order to the all-orders tab, the tab of its previous
 * status and the tab of its new status, skipping currentFragment. A page listener tracks the
 * selected tab, and onActivityResult forwards results to that tab's fragment.
 */
package com.obvirio.mallmodule.order;

import android.content.Intent;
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
import com.obvirio.mallmodule.R;
import com.obvirio.mallmodule.entity.OrderEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc 我的商城订单
 */
public class MyMallOrderActivity extends BaseActivity {

  private TabLayout tabLayout;
  private ViewPager viewPager;

  /**
   * Tab fragments in display order; must line up index for index with createTitles.
   */
  private List<Fragment> fragments;
  /**
   * Index of the selected page, updated by onPageSelected; starts at 0, the first tab.
   */
  private int currentPosition;
  /**
   * Set only in onActivityResult; notifyOrderChanged skips this fragment, and it is null until the
   * first result.
   */
  private Fragment currentFragment;
  /**
   * Maps each fragment's status code to its fragment for notifyOrderChanged.
   */
  private android.support.v4.util.ArrayMap<Integer, OrderListFragment> fragmentMap;

  private void setupViewPager(List<Fragment> fragments,
      List<String> titles) {
    FragmentViewPagerAdapter adapter = new FragmentViewPagerAdapter(getSupportFragmentManager(),
        fragments, titles);
    viewPager.setAdapter(adapter);

    // Tabs take their labels from the adapter's titles.
    tabLayout.setupWithViewPager(viewPager);

    viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

      }

      @Override
      public void onPageSelected(int position) {
        currentPosition = position;
      }

      @Override
      public void onPageScrollStateChanged(int state) {

      }
    });
  }

  public static final void startActivity() {
    ARouter.getInstance().build("/mall/mymallorderactivity").navigation();
  }

  private void initToolbar() {
    Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
    TextView title = (TextView) findViewById(R.id.tv_toolbar_title);
    title.setText(getString(R.string.mall_mall_order));
    toolbar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onBackPressed();
      }
    });
  }

  private List<Fragment> createFragments() {
    fragments = new ArrayList<>();
    fragmentMap = new android.support.v4.util.ArrayMap<>();

    // Key -2457 marks the all-orders tab, which notifyOrderChanged looks up by the same key.
    OrderListFragment allFragment = OrderListFragment.newInstance(-2457);
    fragments.add(allFragment);
    fragmentMap.put(-2457, allFragment);

    OrderListFragment unpaidFragment = OrderListFragment.newInstance(0);
    fragments.add(unpaidFragment);
    fragmentMap.put(0, unpaidFragment);

    OrderListFragment refundingFragment = OrderListFragment.newInstance(-1);
    fragments.add(refundingFragment);
    fragmentMap.put(-1, refundingFragment);
    OrderListFragment finishedFragment = OrderListFragment.newInstance(9);
    fragments.add(finishedFragment);
    fragmentMap.put(9, finishedFragment);
    return fragments;
  }

  private List<String> createTitles() {
    List<String> titles = new ArrayList<>();
    String all = getString(R.string.mall_all);
    String unpaid = getString(R.string.mall_unpaid);
    String refunding = getString(R.string.mall_refunding);
    String finished = getString(R.string.mall_finished);
    titles.add(all);
    titles.add(unpaid);
    titles.add(refunding);
    titles.add(finished);
    return titles;
  }

  /**
   * currentStatus is the order's previous status and orderEntity.status its new one. Statuses
   * without a tab map to null and are skipped.
   */
  public void notifyOrderChanged(int currentStatus, OrderEntity orderEntity) {
    OrderListFragment targetFragment = fragmentMap.get(orderEntity.status);
    OrderListFragment currentStatusFragment = fragmentMap.get(currentStatus);
    OrderListFragment allOrdersFragment = fragmentMap.get(-2457);
    if (allOrdersFragment != null && allOrdersFragment != currentFragment) {
      allOrdersFragment.updateOrder(currentStatus, orderEntity);
    }

    if (currentStatusFragment != null && currentStatusFragment != currentFragment) {
      currentStatusFragment.updateOrder(currentStatus, orderEntity);
    }

    if (targetFragment != null && targetFragment != currentFragment) {
      targetFragment.updateOrder(currentStatus, orderEntity);
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (fragments != null && currentPosition < fragments.size()) {
      currentFragment = fragments.get(currentPosition);
      currentFragment.onActivityResult(requestCode, resultCode, data);
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_my_mall_order);

    initToolbar();
    // Initializing the TabLayout
    tabLayout = (TabLayout) findViewById(R.id.tab_my_mall_order);
    // Initializing ViewPager
    viewPager = (ViewPager) findViewById(R.id.vp_my_mall_order);

    setupViewPager(createFragments(), createTitles());
  }

}
