/*
 * Wraps contest entries as a single home item of type 4 with span 20.
 */
package com.obvirio.main.entity;

import java.util.List;

public class HomeContestListEntity extends HomeMultiItemEntity {
    public List<HomeContestEntity> contestEntities;

    @Override
    public int getItemType() {
        return 4;
    }

    @Override
    public int getSpanSize() {
        return 20;
    }
}
