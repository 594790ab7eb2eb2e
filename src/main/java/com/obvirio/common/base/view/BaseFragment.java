package com.obvirio.common.base.view;

import android.support.v4.app.Fragment;

import com.obvirio.common.util.UserPrefs;

/**
 * Description: 所有 Fragment 的基类
 */
public abstract class BaseFragment extends Fragment {

    /**
     * 获取用户 Token
     * @return 用户 Token
     */
    protected String getUserToken() {
        // Reads the same UserPrefs value as BaseActivity.getUserToken.
        return UserPrefs.getUserToken();
    }
}
