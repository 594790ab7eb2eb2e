package com.obvirio.common.widget.banner.listener;

/**
 * A tap on a banner page; position is the item's index in the adapter's data.
 */
public interface OnItemClickListener {
    void onItemClick(int position);
}
