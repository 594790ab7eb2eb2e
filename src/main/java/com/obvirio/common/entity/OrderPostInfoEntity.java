/*
 * Order data to post for a goods item; rid starts at -1 unless it is set.
 */
package com.obvirio.common.entity;

/**
 * Title：OrderPostInfoEntity.java <br>
 * Description：课程订单POST信息实体类 <br>
 */
public class OrderPostInfoEntity extends BaseEntity {
    public String name;
    public String tel;

    public int goodsId;
    public String remark;

    public int rid = -1;

    public int goodsType;
}
