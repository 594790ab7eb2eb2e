/*
 * Holds picker options for up to three levels, and each deeper level nests one more list.
 */
package com.obvirio.main.entity;

import com.bigkoo.pickerview.model.IPickerViewData;
import com.obvirio.common.entity.BaseEntity;

import java.util.List;

public class DataPickerEntity<T extends IPickerViewData> extends BaseEntity {
    public List<T> level1;
    public List<List<T>> level2;
    public List<List<List<T>>> lever3;
}
