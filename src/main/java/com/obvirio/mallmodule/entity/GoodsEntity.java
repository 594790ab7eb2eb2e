/*
 * Goods record filled by Gson. Where @SerializedName is present it maps server keys such as
 * commname, cost, sid and xj onto readable field names, and every other field is read by its own
 * name.
 */
package com.obvirio.mallmodule.entity;

import com.obvirio.common.entity.BaseEntity;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GoodsEntity extends BaseEntity {
    public String feature;
    @SerializedName(value = "xsl")//销售量
    public int salesCount;
    @SerializedName(value = "commname")
    public String name;
    public float discount;
    @SerializedName(value = "cost")
    public float price;
    /**
     * price comes from key cost, but oPrice has no annotation and needs key oPrice with a capital
     * P, unlike SkuEntity.oprice.
     */
    public float oPrice;

    @SerializedName(value = "open")
    public boolean isOpened;
    @SerializedName(value = "sid")
    public int sellerId;
    @SerializedName(value = "sellercode")
    public String sellerCode;
    @SerializedName(value = "sellername")
    public String sellerName;

    @SerializedName(value = "type")
    public String categoryName;
    @SerializedName(value = "xj")
    public int rating;

    //{"oprice":1,"price":1,"attr":["standard","small"],"stock":28,"discount":2,"surStock":18}
    public List <SkuEntity> sku;

    public String text;//图文详情
    public String shopStatus;
    public String pic;//商品图片

    //sku
    public String skuStr;
    public Map <String, Set <String>> skuMap;
    public List <String> skuValues;//sku型号值集合
    public List <String> skuNames;//sku编码集合
    /**
     * Declared as nested ArrayList, so both levels are built as ArrayLists.
     */
    public ArrayList <ArrayList <String>> skuPossibleSort;//sku可能组合集合

    public boolean sign;//是否已经签到

    public List <MallCommentEntity> comments;
}
