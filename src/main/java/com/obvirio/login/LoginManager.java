/*
 * Lazily created single instance, built when InstanceHolder is first loaded by getInstance. Each
 * createHelper call returns a new ThirdLoginHelper, so helpers never share a listener.
 */
package com.obvirio.login;

/**
 * 第三方登录管理类
 */
public class LoginManager {

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        private static final LoginManager INSTANCE = new LoginManager();
    }

    /**
     * 创建一个Helper
     *
     * @return Helper
     */
    public ThirdLoginHelper createHelper() {
        return new ThirdLoginHelper();
    }
}
