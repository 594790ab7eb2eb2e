/*
 * Gson-mapped favourite category item, with list state that marks header rows and selection.
 */
package com.obvirio.usermodule.entity;

import com.obvirio.common.entity.BaseEntity;
import com.google.gson.annotations.SerializedName;

public class FavoCategoryEntity extends BaseEntity {
    @SerializedName(value = "typeId")
    public int categoryId;
    public String name;
    @SerializedName(value = "typeName")
    public String categoryName;
    public String photo;
    public boolean isHeader;
    /**
     * pid starts at -1 when the object is constructed.
     */
    public int pid = -1;
    public boolean isSelected;
}
