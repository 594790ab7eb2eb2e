package com.chad.library.adapter.base.entity;

/**
 * Stand-in for BaseRecyclerViewAdapterHelper 2.x's MultiItemEntity (no registry serves that
 * library): an item of a {@link com.chad.library.adapter.base.BaseMultiItemQuickAdapter} names
 * its view type.
 */
public interface MultiItemEntity {
    int getItemType();
}
