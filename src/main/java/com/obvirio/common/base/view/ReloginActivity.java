/*
 * Activity base that answers showReloginDialog with an alert the user cannot cancel. Both buttons
 * clear all UserPrefs and send the LOGOUT broadcast, limited to the package from
 * SystemUtils.getPackageName2. Confirm then routes to login through UserRouter, and cancel exits
 * the app through AppApplication.
 */
package com.obvirio.common.base.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;

import com.obvirio.common.AppApplication;
import com.obvirio.common.base.contract.ReloginView;
import com.obvirio.common.base.presenter.ReloginPresenterImpl;
import com.obvirio.common.router.UserRouter;
import com.obvirio.common.util.SystemUtils;
import com.obvirio.common.util.UserPrefs;

/**
 * @describe 显示重登录 Dialog 的 Activity
 */
public abstract class ReloginActivity<P extends ReloginPresenterImpl> extends MvpActivity<P> implements ReloginView<P>{
    @Override
    public void showReloginDialog() {
        // Each call creates a new dialog instance. With setCancelable(false), back and outside
        // taps do not close it; only the two buttons do.
        AlertDialog builder = new AlertDialog.Builder(this)
                .setTitle("提示")
                .setCancelable(false)
                .setMessage("您的账号已在其他地方登录，是否重新登录？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Preferences are cleared only when a button is pressed, not when the
                        // dialog appears.
                        UserPrefs.clearAll();
                        // setPackage keeps the broadcast to receivers inside the named package.
                        Intent intent = new Intent("com.obvirio.palmteacher.LOGOUT").setPackage(SystemUtils.getPackageName2());
                        sendBroadcast(intent);
                        UserRouter.navigateToLoginWithRefresh(true,true);
                    }
                }).setNegativeButton(
                        "取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                UserPrefs.clearAll();
                                Intent intent = new Intent("com.obvirio.palmteacher.LOGOUT").setPackage(SystemUtils.getPackageName2());
                                sendBroadcast(intent);
                                // Cancel exits the whole app rather than returning to the current
                                // screen.
                                AppApplication.getInstance().exitApp();
                            }
                        })
                .create();
        if(builder != null && !builder.isShowing()){
            builder.show();
        }
    }
}
