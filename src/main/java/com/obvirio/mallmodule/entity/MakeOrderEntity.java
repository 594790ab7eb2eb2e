/*
 * Order request line: goods id and count, store code and id, sku id.
 */
package com.obvirio.mallmodule.entity;

import com.obvirio.common.entity.BaseEntity;

public class MakeOrderEntity extends BaseEntity {
    public String orderCode;
    public int goodsId;
    public int goodsNum;
    public String storeCode;
    public int storeId;
    public int skuId;
}
