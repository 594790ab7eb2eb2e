/*
 * Area option for a picker: getPickerViewText shows its name, and pid starts at -1 until set.
 */
package com.obvirio.main.entity;

import com.bigkoo.pickerview.model.IPickerViewData;
import com.obvirio.common.entity.BaseEntity;

public class AreaEntity extends BaseEntity implements IPickerViewData {
    public String name;
    public int pid = -1;

    @Override
    public String getPickerViewText() {
        return name;
    }
}
