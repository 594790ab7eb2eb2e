/*
 * Wraps institution entries into one item of type 3 with span 20, the same type that
 * HomeInstEntity uses.
 */
package com.obvirio.main.entity;

import java.util.List;

public class HomeInstListEntity extends HomeMultiItemEntity {
    public List<HomeInstEntity> instEntities;

    @Override
    public int getItemType() {
        return 3;
    }

    @Override
    public int getSpanSize() {
        return 20;
    }
}
