package com.obvirio.usermodule.entity;

import com.obvirio.common.entity.BaseEntity;
import com.google.gson.a.c;

public class FavoCategoryEntity extends BaseEntity {
    @c(a = "typeId")
    public int categoryId;
    public String name;
    @c(a = "typeName")
    public String categoryName;
    public String photo;
    public boolean isHeader;
    /**
     * pid starts at -1 to mark it as unset, because 0 could be a real id.
     */
    public int pid = -1;
    public boolean isSelected;
}
