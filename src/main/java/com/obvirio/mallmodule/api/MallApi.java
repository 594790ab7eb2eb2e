/*
 * Declares the Retrofit endpoints the mall module calls. Each method ties a server path to a call
 * that returns an RxJava Flowable of BaseHttpResult wrapping the parsed entity. GET methods put
 * their map into the query string through @QueryMap. The POST methods marked @FormUrlEncoded send
 * the map as form fields through @FieldMap, and postComment sends a multipart body instead.
 * MallRepository fills every map, deciding which keys are present and which values are encrypted,
 * so this interface only fixes paths, HTTP methods and response types.
 */
package com.obvirio.mallmodule.api;

import com.obvirio.common.entity.BaseHttpResult;
import com.obvirio.mallmodule.entity.CategoryEntity;
import com.obvirio.mallmodule.entity.CommentWrapper;
import com.obvirio.mallmodule.entity.GoodsEntity;
import com.obvirio.mallmodule.entity.MakeOrderResultEntity;
import com.obvirio.mallmodule.entity.OrderEntity;
import com.obvirio.mallmodule.entity.OrderPayInfoEntity;
import com.obvirio.mallmodule.entity.PointEntity;
import com.obvirio.mallmodule.entity.StoreEntity;

import io.reactivex.Flowable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.QueryMap;

public interface MallApi {
    /**
     * 获取某个分类下的子分类
     */
    @GET("pt_shopmall/servlet/GetShopMallType")
    Flowable<BaseHttpResult<List<CategoryEntity>>> getCategories(@QueryMap Map<String, Object> map);

    /**
     * 获取商家信息
     */
    @GET("pt_shopmall/servlet/GetShopInfo")
    Flowable<BaseHttpResult<StoreEntity>> getShopInfo(@QueryMap Map<String, Object> map);

    /**
     * 获取商家详情
     */
    @GET("pt_shopmall/servlet/GetShopDetail")
    Flowable<BaseHttpResult<StoreEntity>> getShopDetail(@QueryMap Map<String, Object> map);

    /**
     * 获取某个商家的指定分类商品
     */
    @GET("pt_shopmall/servlet/GetShopGoods")
    Flowable<BaseHttpResult<List<GoodsEntity>>> getShopGoods(@QueryMap Map<String, Object> map);

    /**
     * 获取指定类型的商品列表
     */
    @GET("pt_shopmall/servlet/GetShopGoodsInfo")
    Flowable<BaseHttpResult<List<GoodsEntity>>> getGoodsInfo(@QueryMap Map<String, Object> map);

    /**
     * 获取商品详情
     */
    @FormUrlEncoded
    @POST("pt_shopmall/servlet/GetShopGoodsDetail")
    Flowable<BaseHttpResult<GoodsEntity>> getGoodsDetail(@FieldMap Map<String, Object> map);

    /**
     * 获取商品评论
     */
    @FormUrlEncoded
    @POST("pt_shopmall/servlet/GetGoodsComment")
    Flowable<BaseHttpResult<CommentWrapper>> getGoodsComments(@FieldMap Map<String, Object> map);

    /**
     * 搜索商品
     */
    @GET("pt_shopmall/servlet/SearchGoods")
    Flowable<BaseHttpResult<List<GoodsEntity>>> searchGoods(@QueryMap Map<String, Object> map);

    /**
     * 获取订单
     */
    @FormUrlEncoded
    @POST("pt_shopmall/servlet/GetMyOrder")
    Flowable<BaseHttpResult<List<OrderEntity>>> getMyOrders(@FieldMap Map<String, Object> map);

    /**
     * 获取下单前的信息
     */
    @FormUrlEncoded
    @POST("pt_shopmall/servlet/GetInfoInMakeOrder")
    Flowable<BaseHttpResult<OrderPayInfoEntity>> getOrderPayInfo(@FieldMap Map<String, Object> map);

    /**
     * 获取订单详情
     */
    @FormUrlEncoded
    @POST("pt_shopmall/servlet/GetOrderDetail")
    Flowable<BaseHttpResult<OrderEntity>> getOrderDetail(@FieldMap Map<String, Object> map);

    /**
     * 下订单
     */
    @FormUrlEncoded
    @POST("pt_shopmall/servlet/MakeOrder")
    Flowable<BaseHttpResult<MakeOrderResultEntity>> makeOrder(@FieldMap Map<String, Object> map);

    /**
     * 申请退款
     */
    @FormUrlEncoded
    @POST("pt_shopmall/servlet/ApplyRefund")
    Flowable<BaseHttpResult> applyRefund(@FieldMap Map<String, Object> map);

    /**
     * 确认收货
     */
    @FormUrlEncoded
    @POST("pt_shopmall/servlet/ConfirmTakeGoods")
    Flowable<BaseHttpResult> confirmTakeGoods(@FieldMap Map<String, Object> map);

    /**
     * 提交评价
     */
    @Multipart
    @POST("pt_shopmall/servlet/PostComment")
    Flowable<BaseHttpResult> postComment(@PartMap Map<String, RequestBody> map, @Part List<MultipartBody.Part> parts);

    /**
     * 获取我的积分和余额
     */
    @FormUrlEncoded
    @POST("pt_cms/app/V1.0/api.json")
    Flowable<BaseHttpResult<PointEntity>> getPointsAndBalance(@FieldMap HashMap<String, Object> map);
}
