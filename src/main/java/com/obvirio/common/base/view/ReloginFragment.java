/*
 * Fragment base that shows the relogin alert at most once at a time across all its instances. A
 * static flag is set after show and cleared on dismiss. UserPrefs are cleared as soon as a dialog
 * is about to be built, before the user chooses. Each button then sends the package-limited LOGOUT
 * broadcast, and confirm routes to login while cancel exits the app.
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
 * @describe 显示重登录 Dialog 的 Fragment，同一时间只显示一个 Dialog
 */
public abstract class ReloginFragment<P extends ReloginPresenterImpl> extends MvpFragment<P> implements ReloginView<P>{
    /**
     * Static, so it is shared by every ReloginFragment instance in the process. Several fragments
     * reacting to the same session loss produce one dialog.
     */
    protected static boolean reloginDialogShowing = false;

    @Override
    public void showReloginDialog() {
        if(!reloginDialogShowing){
            // Cleared before the dialog shows, so the buttons only broadcast and navigate.
            UserPrefs.clearAll();
            AlertDialog builder = new AlertDialog.Builder(getActivity())
                    .setTitle("提示")
                    .setMessage("您的账号已在其他地方登录，是否重新登录？")
                    .setCancelable(false)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent("com.obvirio.palmteacher.LOGOUT").setPackage(SystemUtils.getPackageName2());
                            getContext().sendBroadcast(intent);
                            UserRouter.navigateToLoginWithRefresh(true, true);
                        }
                    }).setNegativeButton(
                            "取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent("com.obvirio.palmteacher.LOGOUT").setPackage(SystemUtils.getPackageName2());
                                    getContext().sendBroadcast(intent);
                                    AppApplication.getInstance().exitApp();
                                }
                            })
                    .create();
            if(builder != null && !builder.isShowing()){
                builder.show();
                // Set right after show; a later call sees true and builds nothing.
                reloginDialogShowing = true;
                // AlertDialog buttons dismiss the dialog, so either choice resets the flag and
                // lets a later call show again.
                builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        reloginDialogShowing = false;
                    }
                });
            }
        }
    }
}
