package com.obvirio.login;

import cn.sharesdk.framework.Platform;

import java.util.HashMap;

/**
 * 第三方登录监听器
 * Interface to notify the authorization result.
 * <p/>
 * Has three states: canceled, completed successfully, and failed.
 */
public interface LoginListener {
    /**
     * Notify the authorization has canceled
     *
     * @param platform The platform of which needs to be canceled.
     * @param action The action code of the authorization.
     */
    void onCancel(Platform platform, int action);

    /**
     * Notify the authorization has completed successfully.
     *
     * @param platform The platform which the authorization is running on.
     * @param action The action code of the authorization.
     * @param res the authorized information, null if the platform was already authorized.
     */
    void onComplete(Platform platform, int action, HashMap<String, Object> res);

    /**
     * Notify the authorization has failed.
     * @param platform The platform which the authorization is running on.
     * @param action The action code of the authorization.
     * @param t The throwable thrown by the authorization
     */
    void onError(Platform platform, int action, Throwable t);
}
