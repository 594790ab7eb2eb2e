/*
 * Turns typed arguments into parameter maps for each mall request and passes them to a MallApi
 * service, returning the Flowable unsubscribed for the caller. Many values go through
 * encodeString, which hex-encrypts them with DesUtils, while others are sent as plain values; each
 * method keeps its own fixed mix. Optional keys are left out of the map when a sentinel is passed,
 * such as -1, -2457, 1000, or a null or empty token. Every call except getPointsAndBalance builds
 * its service from ApiClient, and the class holds no mutable state beyond its single instance.
 */
package com.obvirio.mallmodule.api;

import android.text.TextUtils;

import com.obvirio.common.base.request.RequestHelper;
import com.obvirio.common.entity.BaseHttpResult;
import com.obvirio.common.net.RetrofitManager;
import com.obvirio.common.util.DesUtils;
import com.obvirio.mallmodule.entity.CategoryEntity;
import com.obvirio.mallmodule.entity.CommentWrapper;
import com.obvirio.mallmodule.entity.GoodsEntity;
import com.obvirio.mallmodule.entity.MakeOrderResultEntity;
import com.obvirio.mallmodule.entity.OrderEntity;
import com.obvirio.mallmodule.entity.OrderPayInfoEntity;
import com.obvirio.mallmodule.entity.PointEntity;
import com.obvirio.mallmodule.entity.SelectedFileEntity;
import com.obvirio.mallmodule.entity.StoreEntity;
import com.obvirio.mallmodule.network.ApiClient;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * 商城模块数据仓库，单例管理网络请求
 */

public class MallRepository extends RequestHelper {
    private MallRepository() {}

    /**
     * The JVM initializes this holder class only on the first getInstance call, so INSTANCE is
     * created once and lazily, without explicit locking.
     */
    private static class SingletonHolder {
        private static final MallRepository INSTANCE = new MallRepository();
    }

    public static MallRepository getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * The int is first turned into its decimal text, so 42 is encrypted as the string "42".
     */
    private static String encodeInt(int s) {
        return encodeString(String.valueOf(s));
    }

    /**
     * String.valueOf keeps the double's Java formatting, so a latitude of 31 is encrypted as
     * "31.0", and very small values use exponent form, such as "1.0E-4".
     */
    private static String encodeDouble(double s) {
        return encodeString(String.valueOf(s));
    }

    /**
     * Every encrypted field in this class passes through here, so changing the cipher call changes
     * every encoded request at once.
     */
    private static String encodeString(String s) {
        return DesUtils.encryptToHex(s);
    }

    /**
     * 获取某个分类的子分类，id 为 -1 时不传 pid
     */
    public Flowable<BaseHttpResult<List<CategoryEntity>>> getCategories(int id) {
        // pid is sent unencrypted. Calling getCategories(-1) sends an empty query, while
        // getCategories(5) sends pid=5.
        Map<String, Object> map = new HashMap<>();
        if (id != -1) {
            map.put("pid", id);
        }
        return ApiClient.getInstance().createService(MallApi.class).getCategories(map);
    }

    /**
     * 获取商家信息
     *
     * @param id    商家 id
     * @param token 可不传
     */
    public Flowable<BaseHttpResult<StoreEntity>> getShopInfo(int id, String token) {
        Map<String, Object> map = new HashMap<>();
        map.put("sid", encodeInt(id));
        // TextUtils.isEmpty is true for both null and "", so either one leaves token out of the
        // request.
        if (!TextUtils.isEmpty(token)) {
            map.put("token", encodeString(token));
        }
        return ApiClient.getInstance().createService(MallApi.class).getShopInfo(map);
    }

    /**
     * 获取商家详情
     */
    public Flowable<BaseHttpResult<StoreEntity>> getShopDetail(String token, int id) {
        Map<String, Object> map = new HashMap<>();
        // The parameters are the same as getShopInfo but the arguments come in the opposite order,
        // token first, so callers must not swap them.
        map.put("sid", encodeInt(id));
        if (!TextUtils.isEmpty(token)) {
            map.put("token", encodeString(token));
        }
        return ApiClient.getInstance().createService(MallApi.class).getShopDetail(map);
    }

    /**
     * 获取某个商家的指定分类商品
     */
    public Flowable<BaseHttpResult<List<GoodsEntity>>> getShopGoods(String code, int type, int page) {
        HashMap<String, Object> map = new HashMap<>();
        // code, tid and page are all sent unencrypted, and a type of -1 leaves tid out.
        map.put("code", code);
        if (type != -1) {
            map.put("tid", type);
        }
        map.put("page", page);
        return ApiClient.getInstance().createService(MallApi.class).getShopGoods(map);
    }

    /**
     * 获取订单详情
     */
    public Flowable<BaseHttpResult<OrderEntity>> getOrderDetail(int id, String token, int ocode) {
        Map<String, Object> map = new HashMap<>();
        map.put("uid", encodeInt(id));
        // Unlike getShopInfo, token is required here and is encrypted without an emptiness check.
        map.put("token", encodeString(token));
        map.put("oid", encodeInt(ocode));
        return ApiClient.getInstance().createService(MallApi.class).getOrderDetail(map);
    }

    /**
     * 获取我的订单列表，state 为 -2457 时不传 state
     */
    public Flowable<BaseHttpResult<List<OrderEntity>>> getMyOrders(int id, String token, int state, int page) {
        Map<String, Object> map = new HashMap<>();
        map.put("uid", encodeInt(id));
        map.put("token", encodeString(token));
        // Only -2457 leaves state out. Any other value, including 0 or -1, is encrypted and sent.
        if (state != -2457) {
            map.put("state", encodeInt(state));
        }
        map.put("page", encodeInt(page));
        return ApiClient.getInstance().createService(MallApi.class).getMyOrders(map);
    }

    /**
     * 申请退款
     */
    public Flowable<BaseHttpResult> applyRefund(int uid, String token, int oid, String reason) {
        Map<String, Object> map = new HashMap<>();
        map.put("uid", encodeInt(uid));
        map.put("token", encodeString(token));
        map.put("oid", encodeInt(oid));
        map.put("reason", encodeString(reason));
        return ApiClient.getInstance().createService(MallApi.class).applyRefund(map);
    }

    /**
     * 下单前获取支付信息，lat/lng 为 1000 时不传
     */
    public Flowable<BaseHttpResult<OrderPayInfoEntity>> getOrderPayInfo(int uid, String token, int storeId, String orderCode,
                                                                   int goodId, int count, int skuId, double lat, double lng) {
        Map<String, Object> map = new HashMap<>();
        map.put("uid", encodeInt(uid));
        map.put("token", encodeString(token));
        map.put("sid", encodeInt(storeId));
        // The int 1000 is widened to a double, so only exactly 1000.0 skips a value. lat and lng
        // are checked on their own, so lat = 1000 with lng = 120.5 sends only lng.
        if (lat != 1000) {
            map.put("lat", encodeDouble(lat));
        }
        if (lng != 1000) {
            map.put("lng", encodeDouble(lng));
        }

        // 二选一的关系
        if (!TextUtils.isEmpty(orderCode)) {
            map.put("ocode", encodeString(orderCode));
        } else {
            map.put("gid", encodeInt(goodId));
            map.put("count", encodeInt(count));
            map.put("skuid", encodeInt(skuId));
        }

        return ApiClient.getInstance().createService(MallApi.class).getOrderPayInfo(map);
    }

    /**
     * 确认收货
     */
    public Flowable<BaseHttpResult> confirmTakeGoods(int uid, String token, String ocode) {
        Map<String, Object> map = new HashMap<>();
        map.put("uid", encodeInt(uid));
        map.put("token", encodeString(token));
        // The order is identified here by its string code, whereas getOrderDetail and applyRefund
        // send an int oid.
        map.put("ocode", encodeString(ocode));
        return ApiClient.getInstance().createService(MallApi.class).confirmTakeGoods(map);
    }

    /**
     * 下订单
     */
    public Flowable<BaseHttpResult<MakeOrderResultEntity>> makeOrder(int uid, String token, String sellerId, String goodsId,
                                                                String receiverAddress, String receiverTel, String payType,
                                                                String remark, int skuId, String orderCode, String receiverName,
                                                                int point, String orderType) {
        Map<String, Object> map = new HashMap<>();
        // The user id goes under the key "id" here, not "uid" as in the other order calls.
        map.put("id", encodeInt(uid));
        map.put("token", encodeString(token));
        map.put("paytype", encodeString(payType));
        map.put("orderType", encodeString(orderType));

        // 二选一的关系
        if (!TextUtils.isEmpty(orderCode)) {
            map.put("ocode", encodeString(orderCode));
        } else {
            map.put("point", encodeInt(point));
            map.put("sellercode", encodeString(sellerId));
            map.put("goods", encodeString(goodsId));
            map.put("address", encodeString(receiverAddress));
            map.put("tel", encodeString(receiverTel));
            map.put("skuid", encodeInt(skuId));
            map.put("remark", encodeString(remark));
            map.put("receiver", encodeString(receiverName));
        }
        return ApiClient.getInstance().createService(MallApi.class).makeOrder(map);
    }

    /**
     * 提交评论
     */
    public Flowable<BaseHttpResult> postComment(int uid, String token, String comment, String ocode,
                                           String grade, List<SelectedFileEntity> entities) {
        Map<String, RequestBody> map = new HashMap<>();
        // Each text field is encrypted first and then wrapped into a RequestBody by the inherited
        // convertToRequestBody, so multipart values use the same encoding as the form calls.
        map.put("uid", convertToRequestBody(encodeInt(uid)));
        map.put("token", convertToRequestBody(encodeString(token)));
        map.put("ocode", convertToRequestBody(encodeString(ocode)));
        map.put("uid", convertToRequestBody(encodeInt(uid)));
        map.put("grade", convertToRequestBody(encodeString(grade)));
        map.put("comment", convertToRequestBody(encodeString(comment)));

        List<MultipartBody.Part> parts = new ArrayList<>();
        // entities must not be null, since size() is called on it. An empty list sends no file
        // parts, and each file's part is named by its keyName.
        if (entities.size() > 0) {
            for (int i = 0; i < entities.size(); i++) {
                parts.add(fileToMultipartBodyPart(entities.get(i).keyName, entities.get(i).file));
            }
        }

        return ApiClient.getInstance().createService(MallApi.class).postComment(map, parts);
    }

    /**
     * 获取我的积分和余额
     */
    public Flowable<BaseHttpResult<PointEntity>> getPointsAndBalance(String token) {
        // The token and the other values are sent unencrypted. module and action choose the
        // operation on the shared api.json endpoint, and apptoken comes from the inherited
        // getAppToken.
        HashMap<String, Object> params = new HashMap<>();
        // 公共参数
        params.put("apptoken", getAppToken());
        // 用户 token
        params.put("usertoken", token);
        // 该接口操作的模块
        params.put("module", "usermodule");
        // 请求的接口action
        params.put("action", "getpointsandbalance");
        // RetrofitManager supplies this service instead of ApiClient, because the request targets
        // the pt_cms path instead of pt_shopmall.
        return RetrofitManager.getInstance().getService(MallApi.class).getPointsAndBalance(params);
    }

    /**
     * 获取商品详情
     */
    public Flowable<BaseHttpResult<GoodsEntity>> getGoodsDetail(String token, int id) {
        // No apptoken is sent here, and id and usertoken go unencrypted.
        HashMap<String, Object> params = new HashMap<>();
        if (!TextUtils.isEmpty(token)) {
            params.put("usertoken", token);
        }
        params.put("id", id);
        return ApiClient.getInstance().createService(MallApi.class).getGoodsDetail(params);
    }

    /**
     * 获取指定的商品列表
     */
    public Flowable<BaseHttpResult<List<GoodsEntity>>> getGoodsInfo(String token, int type, int page) {
        Map<String, Object> map = new HashMap<>();
        // Unlike getGoodsDetail, this request carries apptoken, and usertoken, type and page are
        // all sent unencrypted.
        map.put("apptoken", getAppToken());
        if (!TextUtils.isEmpty(token)) {
            map.put("usertoken", token);
        }
        map.put("type", type);
        map.put("page", page);
        return ApiClient.getInstance().createService(MallApi.class).getGoodsInfo(map);
    }

    /**
     * 获取商品评论
     */
    public Flowable<BaseHttpResult<CommentWrapper>> getGoodsComments(String token, int id, int page, int count) {
        HashMap<String, Object> map = new HashMap<>();
        if (!TextUtils.isEmpty(token)) {
            map.put("usertoken", token);
        }
        // usertoken is sent in plain form while gid, page and count are encrypted. A count of -1
        // leaves count out.
        map.put("gid", encodeInt(id));
        map.put("page", encodeInt(page));
        if (count != -1) {
            map.put("count", encodeInt(count));
        }
        return ApiClient.getInstance().createService(MallApi.class).getGoodsComments(map);
    }

    /**
     * 搜索商品
     */
    public Flowable<BaseHttpResult<List<GoodsEntity>>> searchGoods(String token, String word, int page) {
        Map<String, Object> map = new HashMap<>();
        map.put("apptoken", getAppToken());
        if (!TextUtils.isEmpty(token)) {
            map.put("usertoken", token);
        }
        // The search word and page are encrypted, while apptoken and usertoken stay unencrypted.
        map.put("word", encodeString(word));
        map.put("page", encodeInt(page));
        return ApiClient.getInstance().createService(MallApi.class).searchGoods(map);
    }
}
