/*
 * Initialises the Umeng and JPush SDKs after the base application has finished its own onCreate.
 */
package com.obvirio.palmteacher;

import cn.jpush.android.api.JPushInterface;

import com.obvirio.common.AppApplication;
import com.obvirio.common.util.Logger;
import com.umeng.commonsdk.UMConfigure;

/**
 * Application
 */
public class MyApp extends AppApplication {

    @Override
    public void onCreate() {
        super.onCreate();

        UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE, null);
        //极光推送
        JPushInterface.setDebugMode(isDebuggable());
        // Debug mode is set before init so that it follows isDebuggable() from the start.
        JPushInterface.init(this);
        Logger.log("MyApp",JPushInterface.getRegistrationID(this));
    }

}
