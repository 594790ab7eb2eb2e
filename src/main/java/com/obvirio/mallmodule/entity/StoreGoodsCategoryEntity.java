/*
 * A store's goods category, holding only its name.
 */
package com.obvirio.mallmodule.entity;

import com.obvirio.common.entity.BaseEntity;

public class StoreGoodsCategoryEntity extends BaseEntity {
    public String name;//商家商品分类
}
