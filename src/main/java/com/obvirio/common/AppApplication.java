/*
 * Application subclass that publishes itself and its application context through static getters,
 * both set in onCreate. It also keeps a list of activities that callers add and remove. That list
 * backs getTopActivity and exitApp. ARouter is started here, with logging and debug mode turned on
 * only for debuggable builds.
 */
package com.obvirio.common;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.support.multidex.MultiDexApplication;

import com.alibaba.android.arouter.launcher.ARouter;

import java.util.ArrayList;
import java.util.List;

/**
 * app application, 存放全局变量，管理activity栈
 */
public class AppApplication extends MultiDexApplication {

    /**
     * Insertion order matters: the last activity added is treated as the top one.
     */
    private List<Activity> activityStack = new ArrayList<>();

    private static Context appContext;
    private static AppApplication instance;

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * Returns null until onCreate has run.
     */
    public static synchronized AppApplication getInstance() {
        return instance;
    }

    /**
     * Any exception, such as a null appContext before onCreate, is swallowed and the result is
     * false.
     */
    public static boolean isDebuggable() {
        boolean debuggable = false;
        try {
            ApplicationInfo info = getAppContext().getApplicationInfo();
            debuggable = (0 != (info.flags & ApplicationInfo.FLAG_DEBUGGABLE));
        } catch (Exception e) {
        }
        return debuggable;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    public void removeActivity(Activity activity) {
        if (activityStack != null && activityStack.size() > 0) {
            activityStack.remove(activity);
        }
    }

    /**
     * Finishes every tracked activity, then System.exit(0) ends the whole process.
     */
    public void exitApp() {
        if (this.activityStack != null) {
            synchronized (this.activityStack) {
                for (Activity activity : this.activityStack) {
                    activity.finish();
                }
            }
        }

        System.exit(0);
    }


    /**
     * Returns null when the list is empty. Otherwise it returns the most recently added activity
     * that has not been removed.
     */
    public Activity getTopActivity() {
        return activityStack.isEmpty() ? null : activityStack.get(activityStack.size() - 1);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Both statics are set before isDebuggable, which reads appContext. ARouter's openLog and
        // openDebug must come before ARouter.init to take effect.
        instance = this;
        appContext = getApplicationContext();
        if (isDebuggable()) {
            ARouter.openLog();
            ARouter.openDebug();
        }
        ARouter.init(this);
    }

}
