/*
 * Declares the Retrofit endpoints for the education module, each returning a Flowable of
 * BaseHttpResult with a typed payload. Every method targets the same relative path,
 * pt_cms/app/V1.0/api.json, so calls differ only in the argument map they send and the type the
 * response is parsed into. Most are form-encoded POSTs whose map becomes the request body. Four
 * are GETs whose map becomes the query string, and uploadFile sends multipart parts.
 */
package com.obvirio.edumodule.base;

import com.obvirio.common.entity.BaseHttpResult;
import com.obvirio.common.entity.BaseListEntity;
import com.obvirio.common.entity.UserEntity;
import com.obvirio.edumodule.course.StudyCommunityEntity;
import com.obvirio.edumodule.entity.BaseActContestEntity;
import com.obvirio.edumodule.entity.CourseCategoryEntity;
import com.obvirio.edumodule.entity.CourseEntity;
import com.obvirio.edumodule.entity.FriendEntity;
import com.obvirio.edumodule.entity.HotEntity;
import com.obvirio.edumodule.entity.InstituteEntity;
import com.obvirio.edumodule.entity.PayInfoEntity;
import com.obvirio.edumodule.entity.PaySignEntity;
import com.obvirio.edumodule.entity.PointEntity;
import com.obvirio.edumodule.entity.TeacherEntity;
import com.obvirio.edumodule.entity.VideoEntity;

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

/**
 * Every method returns io.reactivex.Flowable, so the Retrofit instance that builds this interface
 * needs an RxJava 2 call adapter.
 */
public interface ApiService {
    /**
     * getVideo and getPaySign declare HashMap rather than Map, so callers must pass that concrete
     * type.
     */
    @FormUrlEncoded
    @POST("pt_cms/app/V1.0/api.json")
    Flowable<BaseHttpResult<VideoEntity>> getVideo(@FieldMap HashMap<String, Object> args);

    /**
     * Raw BaseHttpResult with no payload type, for requests that need no typed data back.
     */
    @FormUrlEncoded
    @POST("pt_cms/app/V1.0/api.json")
    Flowable<BaseHttpResult> postForm(@FieldMap Map<String, Object> params);

    /**
     * Each PartMap entry is sent as a named part and each MultipartBody.Part in partList is sent
     * as given; the payload comes back as a String.
     */
    @Multipart
    @POST("pt_cms/app/V1.0/api.json")
    Flowable<BaseHttpResult<String>> uploadFile(@PartMap() Map<String, RequestBody> params, @Part List<MultipartBody.Part> partList);

    @FormUrlEncoded
    @POST("pt_cms/app/V1.0/api.json")
    Flowable<BaseHttpResult<PaySignEntity>> getPaySign(@FieldMap HashMap<String, Object> args);

    @FormUrlEncoded
    @POST("pt_cms/app/V1.0/api.json")
    Flowable<BaseHttpResult<UserEntity>> getUser(@FieldMap Map<String, Object> args);

    /**
     * As a GET, the map is encoded into the query string instead of a form body. Retrofit rejects
     * null keys or values in both QueryMap and FieldMap maps, so unset filters must be left out of
     * the map.
     */
    @GET("pt_cms/app/V1.0/api.json")
    Flowable<BaseHttpResult<List<CourseCategoryEntity>>> getCourseCategories(@QueryMap Map<String, Object> args);

    /**
     * BaseListEntity responses are pages that carry list and lastPage, which is how the presenters
     * read them; plain List responses carry no paging flag.
     */
    @FormUrlEncoded
    @POST("pt_cms/app/V1.0/api.json")
    Flowable<BaseHttpResult<BaseListEntity<CourseEntity>>> getCourses(@FieldMap Map<String, Object> args);

    @FormUrlEncoded
    @POST("pt_cms/app/V1.0/api.json")
    Flowable<BaseHttpResult<BaseListEntity<TeacherEntity>>> getTeachers(@FieldMap Map<String, Object> args);

    @FormUrlEncoded
    @POST("pt_cms/app/V1.0/api.json")
    Flowable<BaseHttpResult<BaseListEntity<VideoEntity>>> getVideos(@FieldMap Map<String, Object> args);

    @GET("pt_cms/app/V1.0/api.json")
    Flowable<BaseHttpResult<CourseEntity>> getCourse(@QueryMap Map<String, Object> args);

    @FormUrlEncoded
    @POST("pt_cms/app/V1.0/api.json")
    Flowable<BaseHttpResult<TeacherEntity>> getTeacher(@FieldMap Map<String, Object> args);

    @FormUrlEncoded
    @POST("pt_cms/app/V1.0/api.json")
    Flowable<BaseHttpResult<BaseListEntity<InstituteEntity>>> getInstitutes(@FieldMap Map<String, Object> args);

    @FormUrlEncoded
    @POST("pt_cms/app/V1.0/api.json")
    Flowable<BaseHttpResult<InstituteEntity>> getInstitute(@FieldMap Map<String, Object> args);

    @FormUrlEncoded
    @POST("pt_cms/app/V1.0/api.json")
    Flowable<BaseHttpResult<BaseListEntity<StudyCommunityEntity>>> getStudyCommunities(@FieldMap Map<String, Object> args);

    /**
     * Returns a plain List, whereas getStudyCommunities returns a paged BaseListEntity of the same
     * entity.
     */
    @FormUrlEncoded
    @POST("pt_cms/app/V1.0/api.json")
    Flowable<BaseHttpResult<List<StudyCommunityEntity>>> getStudyCommunityList(@FieldMap Map<String, Object> args);

    @FormUrlEncoded
    @POST("pt_cms/app/V1.0/api.json")
    Flowable<BaseHttpResult<List<FriendEntity>>> getFriends(@FieldMap Map<String, Object> args);

    /**
     * Paged counterpart of getFriends, which returns an unpaged List.
     */
    @FormUrlEncoded
    @POST("pt_cms/app/V1.0/api.json")
    Flowable<BaseHttpResult<BaseListEntity<FriendEntity>>> getFriendPage(@FieldMap Map<String, Object> args);

    /**
     * Backs the activity list presenters, which read list and lastPage from the returned page.
     */
    @FormUrlEncoded
    @POST("pt_cms/app/V1.0/api.json")
    Flowable<BaseHttpResult<BaseListEntity<BaseActContestEntity>>> getActivities(@FieldMap Map<String, Object> args);

    /**
     * Single activity detail, parsed into the same BaseActContestEntity type as the list items.
     */
    @FormUrlEncoded
    @POST("pt_cms/app/V1.0/api.json")
    Flowable<BaseHttpResult<BaseActContestEntity>> getActivity(@FieldMap Map<String, Object> args);

    @FormUrlEncoded
    @POST("pt_cms/app/V1.0/api.json")
    Flowable<BaseHttpResult<List<UserEntity>>> getUsers(@FieldMap Map<String, Object> args);

    /**
     * GET variant: the paged hot list is requested through the query string.
     */
    @GET("pt_cms/app/V1.0/api.json")
    Flowable<BaseHttpResult<BaseListEntity<HotEntity>>> getHotList(@QueryMap Map<String, Object> args);

    @GET("pt_cms/app/V1.0/api.json")
    Flowable<BaseHttpResult<HotEntity>> getHot(@QueryMap Map<String, Object> args);

    @FormUrlEncoded
    @POST("pt_cms/app/V1.0/api.json")
    Flowable<BaseHttpResult<PayInfoEntity>> getPayInfo(@FieldMap Map<String, Object> args);

    @FormUrlEncoded
    @POST("pt_cms/app/V1.0/api.json")
    Flowable<BaseHttpResult<PointEntity>> getPoints(@FieldMap Map<String, Object> args);
}
