/*
 * Base for home list items; each subclass adds a span size to its item type.
 */
package com.obvirio.main.entity;

import com.obvirio.common.entity.BaseEntity;
import com.chad.library.adapter.base.entity.MultiItemEntity;

public abstract class HomeMultiItemEntity extends BaseEntity implements MultiItemEntity {
    public abstract int getSpanSize();
}
