/*
 * Wraps course entries as one home item of type 2 with span 20.
 */
package com.obvirio.main.entity;

import java.util.List;

public class HomeCourseListEntity extends HomeMultiItemEntity {
    public List<HomeCourseEntity> courseEntities;

    @Override
    public int getItemType() {
        return 2;
    }

    @Override
    public int getSpanSize() {
        return 20;
    }
}
