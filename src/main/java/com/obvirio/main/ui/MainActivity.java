/*
 * Hosts the main tabs in a pager driven by a bottom navigation bar and runs the app-update flow.
 * onCreate sends a connection broadcast for logged-in users, asks VersionPresenter to check the
 * version, and then builds the fragments and pager adapter. showUpdateDialog is the entry point
 * for update results. After the storage permission check, startUpgradeDownload starts
 * UpgradeAppService, right away on Wi-Fi or after a confirmation dialog otherwise. Activity
 * results and back presses are forwarded to particular fragments.
 */
package com.obvirio.main.ui;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obvirio.common.AppApplication;
import com.obvirio.common.base.presenter.BasePresenterImpl;
import com.obvirio.common.base.view.ReloginActivity;
import com.obvirio.common.router.UserRouter;
import com.obvirio.common.util.Logger;
import com.obvirio.common.util.ScreenUtils;
import com.obvirio.common.util.StatusBarUtils;
import com.obvirio.common.util.SystemUtils;
import com.obvirio.common.util.ToastUtils;
import com.obvirio.common.util.UserPrefs;
import com.obvirio.common.widget.FragmentViewPagerAdapter;
import com.obvirio.common.widget.NoScrollViewPager;
import com.obvirio.main.R;
import com.obvirio.main.entity.VersionUpdateEntity;
import com.obvirio.main.presenter.VersionPresenter;
import com.obvirio.main.service.UpgradeAppService;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends ReloginActivity {

    private NoScrollViewPager viewPager;
    private List<Fragment> fragments;
    private Fragment currentFragment;
    private LinearLayout bottomNavLayout;
    private LinearLayout rootLayout;
    private CommunityFragment homeFragment;
    /**
     * Holds the update offer while the storage permission request is pending.
     * onRequestPermissionsResult consumes and clears it.
     */
    private VersionUpdateEntity pendingUpdate;

    /**
     * Three cases: with no network it only shows a toast; on Wi-Fi it starts the download service
     * at once; otherwise it asks first. When the update is forced, cancelling that question exits
     * the app.
     */
    private void startUpgradeDownload(final String downloadUrl, final boolean forceUpdate) {
        if (!SystemUtils.isNetworkAvailable()) {
            ToastUtils.showShortToast("暂无可以使用的网络连接");
        } else if (SystemUtils.isWifiAvailable()) {
            Intent intent = new Intent(MainActivity.this, UpgradeAppService.class);
            intent.putExtra("_download_url", downloadUrl);
            startService(intent);
        } else {
            new AlertDialog.Builder(MainActivity.this)
                    .setTitle("提示")
                    .setMessage("现在处于数据流量连接状态，下载会耗费手机流量，，是否继续下载?")
                    .setPositiveButton("下载", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(MainActivity.this, UpgradeAppService.class);
                            intent.putExtra("_download_url", downloadUrl);
                            startService(intent);
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (forceUpdate) {
                                AppApplication.getInstance().exitApp();
                            }
                        }
                    })
                    .show();
        }
    }

    /**
     * -1 means no tab has been selected yet. The first selectTab call sets it.
     */
    private int selectedIndex = -1;

    /**
     * Does nothing if the tapped item is already selected. Otherwise it clears the selected state
     * on the old item and all its children, then sets it on the new item and its children. The
     * pager moves only when the index has a fragment: with four fragments, index 4 is highlighted
     * but the page stays where it is.
     */
    private void selectTab(int index) {
        LinearLayout navItem = (LinearLayout) bottomNavLayout.getChildAt(index);
        if (!navItem.isSelected()) {
            // The stored index is checked against the current child count before it is used.
            if (selectedIndex != -1 && selectedIndex < bottomNavLayout.getChildCount()) {
                LinearLayout lastTabItem = (LinearLayout) bottomNavLayout.getChildAt(selectedIndex);
                if (lastTabItem.isSelected()) {
                    lastTabItem.setSelected(false);
                    for (int i = 0; i < lastTabItem.getChildCount(); i++) {
                        lastTabItem.getChildAt(i).setSelected(false);
                    }
                }
            }
            navItem.setSelected(true);
            for (int i = 0; i < navItem.getChildCount(); i++) {
                navItem.getChildAt(i).setSelected(true);
            }
            if (index < fragments.size()) {
                viewPager.setCurrentItem(index, false);
            }
            selectedIndex = index;
        }
    }

    public static final void launch() {
        ARouter.getInstance().build("/main/activity").navigation();
    }

    /**
     * Clears and refills the list if it already exists. courseFragment and homeFragment are kept
     * for back presses and activity results. currentFragment is the personal center fragment and
     * may be null, in which case only four fragments exist.
     */
    private void initFragments() {
        if (fragments == null) {
            fragments = new ArrayList<>();
        } else {
            fragments.clear();
        }
        fragments.add(HomeFragment.newInstance());
        fragments.add(VideoFragment.newInstance());
        courseFragment = MapSearchFragment.newInstance();
        fragments.add(courseFragment);
        homeFragment = CommunityFragment.newInstance();
        fragments.add(homeFragment);
        currentFragment = UserRouter.getPersonalCenterFragment();
        if (currentFragment != null) {
            fragments.add(currentFragment);
        }

        initBottomNav();
    }

    private void initBottomNav() {
        Logger.log("状态栏：" + ScreenUtils.getStatusBarHeight(this));
        bottomNavLayout = findViewById(R.id.ll_main_bottom_navi_container);
        // Tab 0 is selected before the click listeners are attached.
        selectTab(0);
        for (int i = 0; i < bottomNavLayout.getChildCount(); i++) {
            final LinearLayout navItem = (LinearLayout) bottomNavLayout.getChildAt(i);
            navItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The index is read when the click happens. The fourth tab, index 3, opens
                    // login instead of switching when the user is not logged in.
                    int index = bottomNavLayout.indexOfChild(navItem);
                    // 第 4 个标签需要登录
                    if (index == 3 && !UserPrefs.isLogin()) {
                        UserRouter.navigateToLogin(false);
                    } else {
                        selectTab(index);
                    }
                }
            });
        }
    }

    @Override
    public BasePresenterImpl getPresenter() {
        return newPresenter();
    }

    /**
     * Shows nothing when downloadUrl is empty. For a forced update the dialog cannot be cancelled
     * and has no cancel button, so the only choice is to update.
     */
    public void showUpdateDialog(final VersionUpdateEntity entity) {
        if (!TextUtils.isEmpty(entity.downloadUrl)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("版本更新");
            builder.setMessage("检查到新的版本,请及时更新!");
            builder.setCancelable(!entity.forceUpdate);
            if (!entity.forceUpdate) {
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (entity.forceUpdate) {
                            System.exit(0);
                        }
                    }
                });
            }
            builder.setPositiveButton("更新", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // From API 23 storage access is a runtime permission. Without it, the offer is
                    // stored in pendingUpdate and request code 1000 is sent, and the download
                    // resumes in onRequestPermissionsResult.
                    if (Build.VERSION.SDK_INT >= 23) {
                        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
                        if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                == PackageManager.PERMISSION_GRANTED) {
                            // 有权限,执行方法
                            startUpgradeDownload(entity.downloadUrl, entity.forceUpdate);
                        } else {
                            // 无权限
                            pendingUpdate = entity;
                            requestPermissions(perms, 1000);
                        }
                    } else {
                        startUpgradeDownload(entity.downloadUrl, entity.forceUpdate);
                    }
                }
            });
            builder.create().show();
        }
    }

    public VersionPresenter newPresenter() {
        return new VersionPresenter();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // pendingUpdate is cleared before the result is checked, so only one download starts per
        // request. If the permission is denied, nothing happens.
        if (requestCode == 1000 && pendingUpdate != null) {
            VersionUpdateEntity entity = pendingUpdate;
            pendingUpdate = null;
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startUpgradeDownload(entity.downloadUrl, entity.forceUpdate);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes 10000 to 10002 go to the community fragment. All other codes go to the
        // personal center fragment, if there is one.
        if (requestCode == 10000 || requestCode == 10001 || requestCode == 10002) {
            if (homeFragment != null) {
                homeFragment.onActivityResult(requestCode, resultCode, data);
            }
        } else if (currentFragment != null) {
            currentFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    private MapSearchFragment courseFragment;

    @Override
    public void onBackPressed() {
        // courseFragment gets the back press first. The activity goes back only when that fragment
        // is absent or returns false.
        if (courseFragment == null || !courseFragment.handleBackPress()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setTransparentStatusBar(this);
        setContentView(R.layout.activity_main);
        if (UserPrefs.isLogin()) {
            sendBroadcast(new Intent("com.obvirio.palmteacher.CONNECTION").setPackage(SystemUtils.getPackageName2()));
        }
        // An exception from reading the version or checking it is only printed, and the screen
        // continues to build.
        try {
            ((VersionPresenter) presenter).checkVersion(SystemUtils.getVersionName(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
        rootLayout = findViewById(R.id.activity_main);

        viewPager = findViewById(R.id.vp_main);
        // The fragment list has to be filled before the adapter is created from it.
        initFragments();
        FragmentViewPagerAdapter adapter = new FragmentViewPagerAdapter(this.getSupportFragmentManager(), fragments, null);
        viewPager.setAdapter(adapter);
    }
}
