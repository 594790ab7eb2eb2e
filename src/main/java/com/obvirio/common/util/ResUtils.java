/*
 * Reads a dimension resource as whole pixels through the application context, rounded by
 * getDimensionPixelSize.
 */
package com.obvirio.common.util;

import android.support.annotation.DimenRes;

import com.obvirio.common.AppApplication;

/**
 * 资源读取
 */
public class ResUtils {

    public static int getDimenPixelSize(@DimenRes int id) {
        return AppApplication.getAppContext().getResources().getDimensionPixelSize(id);
    }
}
