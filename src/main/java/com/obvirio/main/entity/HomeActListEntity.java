/*
 * Groups activity entries into one item of type 5 with span 20, the same type that HomeActEntity
 * uses.
 */
package com.obvirio.main.entity;

import java.util.List;

public class HomeActListEntity extends HomeMultiItemEntity {
    public List<HomeActEntity> actEntities;

    @Override
    public int getItemType() {
        return 5;
    }

    @Override
    public int getSpanSize() {
        return 20;
    }
}
