package com.obvirio.common.widget;

import android.view.View;
import android.widget.PopupWindow;

/**
 * Popup window holding a given view at a given size (the map search results).
 */
public class SupportPopupWindow extends PopupWindow {

    public SupportPopupWindow(View contentView, int width, int height) {
        super(contentView, width, height);
    }
}
