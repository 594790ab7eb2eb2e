/*
 * Store record with contact, location, rating, goods categories and goods. mobile comes from key
 * mtel, rating from grade and desc from slogan.
 */
package com.obvirio.mallmodule.entity;

import com.obvirio.common.entity.BaseEntity;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class StoreEntity extends BaseEntity {
    @SerializedName(value = "mtel")
    public String mobile;//手机
    public String scode;//商家编号
    public String name;//商家名称
    public String pic;//图片
    @SerializedName(value = "grade")
    public int rating;//星级
    public double lat;
    public double lng;
    //商品分类
    public List <StoreGoodsCategoryEntity> gtype;
    public String tel;
    @SerializedName(value = "slogan")
    public String desc;
    public String logo;
    public String count;
    public String address;
    public boolean collect;//是否已收藏

    /**
     * Static, so Gson neither reads nor writes it.
     */
    public static final int GOODS_TYPE_ALL = -1;
    //商品:
    public List <GoodsEntity> goods;
}
