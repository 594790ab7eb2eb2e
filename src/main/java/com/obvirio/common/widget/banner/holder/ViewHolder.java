package com.obvirio.common.widget.banner.holder;

import android.content.Context;
import android.view.View;

/**
 * One banner page: creates its view, which the adapter then binds to an item.
 */
public interface ViewHolder {
    View createView(Context context);
}
