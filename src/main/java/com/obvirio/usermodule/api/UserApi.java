/*
 * Declares the Retrofit endpoints for the user module, each returning a Flowable of BaseHttpResult
 * that wraps the typed payload. Every method posts to the same path, so calls differ only in the
 * fields they send and the result type they decode into. All methods except uploadFile send
 * form-encoded fields. Paged lists come wrapped in BaseListEntity, which the presenters read for
 * list and lastPage, while unpaged lists arrive as a plain List. Under Retrofit's RxJava adapter,
 * no request goes out until the returned Flowable is subscribed.
 */
package com.obvirio.usermodule.api;

import com.obvirio.common.entity.BaseHttpResult;
import com.obvirio.common.entity.BaseListEntity;
import com.obvirio.usermodule.entity.ActEntity;
import com.obvirio.usermodule.entity.CollectionEntity;
import com.obvirio.usermodule.entity.CommentEntity;
import com.obvirio.usermodule.entity.CommunityEntity;
import com.obvirio.usermodule.entity.ComplainEntity;
import com.obvirio.usermodule.entity.ContestEntity;
import com.obvirio.usermodule.entity.CourseEntity;
import com.obvirio.usermodule.entity.FavoCategoryEntity;
import com.obvirio.usermodule.entity.LoginResultEntity;
import com.obvirio.usermodule.entity.OrderEntity;
import com.obvirio.usermodule.entity.PointRecordEntity;
import com.obvirio.usermodule.entity.RegisterResultEntity;
import com.obvirio.usermodule.entity.SignInRecordEntity;
import com.obvirio.usermodule.entity.SignResultEntity;
import com.obvirio.usermodule.entity.SysMessageEntity;
import com.obvirio.usermodule.entity.TaskCanDoEntity;
import com.obvirio.usermodule.entity.UserInfoEntity;
import com.obvirio.usermodule.entity.VideoEntity;
import com.obvirio.xmpp.entity.XmppUser;

import io.reactivex.Flowable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;

public interface UserApi {

    /**
     * Takes a HashMap where the other methods take a Map. Each entry becomes one form field, and
     * Retrofit rejects a null key or value in a FieldMap.
     */
    @FormUrlEncoded
    @POST("pt_cms/app/V1.0/api.json")
    Flowable<BaseHttpResult<XmppUser>> getXmppUser(@FieldMap HashMap<String, Object> map);

    /**
     * Uses a raw BaseHttpResult with no payload type, for calls whose caller needs only the result
     * status. What the call does is set entirely by the map's fields.
     */
    @FormUrlEncoded
    @POST("pt_cms/app/V1.0/api.json")
    Flowable<BaseHttpResult> execute(@FieldMap Map<String, Object> map);

    /**
     * Multipart, unlike every other call here. Text fields go in params as RequestBody values keyed by part
     * name, and the file is sent as its own separate part.
     */
    @Multipart
    @POST("pt_cms/app/V1.0/api.json")
    Flowable<BaseHttpResult<String>> uploadFile(@PartMap Map<String, RequestBody> params, @Part MultipartBody.Part file);

    @FormUrlEncoded
    @POST("pt_cms/app/V1.0/api.json")
    Flowable<BaseHttpResult<RegisterResultEntity>> register(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("pt_cms/app/V1.0/api.json")
    Flowable<BaseHttpResult<LoginResultEntity>> login(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("pt_cms/app/V1.0/api.json")
    Flowable<BaseHttpResult<SignResultEntity>> sign(@FieldMap Map<String, Object> params);

    /**
     * Returns a plain List rather than a BaseListEntity, so this result carries no last-page flag
     * for paging.
     */
    @FormUrlEncoded
    @POST("pt_cms/app/V1.0/api.json")
    Flowable<BaseHttpResult<List<TaskCanDoEntity>>> getTaskList(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("pt_cms/app/V1.0/api.json")
    Flowable<BaseHttpResult<UserInfoEntity>> getUserInfo(@FieldMap Map<String, Object> params);

    /**
     * This is the first of the paged calls. BaseListEntity carries one page of items plus a
     * lastPage flag, and callers use the flag to decide whether to ask for more.
     */
    @FormUrlEncoded
    @POST("pt_cms/app/V1.0/api.json")
    Flowable<BaseHttpResult<BaseListEntity<CourseEntity>>> getCourses(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("pt_cms/app/V1.0/api.json")
    Flowable<BaseHttpResult<BaseListEntity<ContestEntity>>> getContests(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("pt_cms/app/V1.0/api.json")
    Flowable<BaseHttpResult<BaseListEntity<ActEntity>>> getActs(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("pt_cms/app/V1.0/api.json")
    Flowable<BaseHttpResult<BaseListEntity<VideoEntity>>> getVideos(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("pt_cms/app/V1.0/api.json")
    Flowable<BaseHttpResult<BaseListEntity<OrderEntity>>> getOrders(@FieldMap Map<String, Object> params);

    /**
     * Single-order counterpart of getOrders, decoding one OrderEntity instead of a page.
     */
    @FormUrlEncoded
    @POST("pt_cms/app/V1.0/api.json")
    Flowable<BaseHttpResult<OrderEntity>> getOrder(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("pt_cms/app/V1.0/api.json")
    Flowable<BaseHttpResult<BaseListEntity<PointRecordEntity>>> getPointRecords(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("pt_cms/app/V1.0/api.json")
    Flowable<BaseHttpResult<BaseListEntity<CommunityEntity>>> getCommunities(@FieldMap Map<String, Object> params);

    /**
     * Like getTaskList, this returns an unpaged List, so the whole result arrives in one reply.
     */
    @FormUrlEncoded
    @POST("pt_cms/app/V1.0/api.json")
    Flowable<BaseHttpResult<List<SignInRecordEntity>>> getSignInRecords(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("pt_cms/app/V1.0/api.json")
    Flowable<BaseHttpResult<List<FavoCategoryEntity>>> getFavoCategories(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("pt_cms/app/V1.0/api.json")
    Flowable<BaseHttpResult<BaseListEntity<CollectionEntity>>> getCollections(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("pt_cms/app/V1.0/api.json")
    Flowable<BaseHttpResult<BaseListEntity<CommentEntity>>> getComments(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("pt_cms/app/V1.0/api.json")
    Flowable<BaseHttpResult<BaseListEntity<ComplainEntity>>> getComplains(@FieldMap Map<String, Object> params);

    /**
     * Single-item counterpart of getComplains, decoding one ComplainEntity rather than a page.
     */
    @FormUrlEncoded
    @POST("pt_cms/app/V1.0/api.json")
    Flowable<BaseHttpResult<ComplainEntity>> getComplain(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("pt_cms/app/V1.0/api.json")
    Flowable<BaseHttpResult<BaseListEntity<SysMessageEntity>>> getSysMessages(@FieldMap Map<String, Object> params);
}
