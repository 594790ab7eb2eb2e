/*
 * Base activity that applies a dark status bar and adds itself to the application's activity list
 * on create. It removes itself from that list on destroy and reports resume and pause to
 * MobclickAgent. It also exposes the user and app tokens read from UserPrefs.
 */
package com.obvirio.common.base.view;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.obvirio.common.AppApplication;
import com.obvirio.common.util.StatusBarUtils;
import com.obvirio.common.util.UserPrefs;
import com.umeng.analytics.MobclickAgent;

/**
 * Description: 所有 Activity 的基类
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * 获取用户 Token（不叫 getDeviceId：Context 的 getDeviceId 自 API 34 起返回 int）
     * @return 用户 Token
     */
    protected String getUserToken() {
        return UserPrefs.getUserToken();
    }

    /**
     * 获取请求用 App Token 标识
     * @return App Token
     */
    protected String getAppToken() {
        return UserPrefs.getAppToken();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.applyDarkStatusBar(this);

        // Registration here pairs with removal in onDestroy; subclasses that override either must
        // call super to keep the list in step.
        AppApplication.getInstance().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppApplication.getInstance().removeActivity(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
