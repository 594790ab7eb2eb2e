/*
 * Cart row data type with no fields of its own.
 */
package com.obvirio.mallmodule.entity;

import com.obvirio.common.entity.BaseEntity;

public class CartEntity extends BaseEntity {
}
