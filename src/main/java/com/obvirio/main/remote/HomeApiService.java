/*
 * Declares the Retrofit endpoints that HomeRepository calls. Every method except getIndexGoods
 * targets the same path, and the module and action entries in the parameter map choose the
 * operation. GET methods send the map as a query string, while POST methods send it as a
 * form-encoded body. Each method returns a Flowable of BaseHttpResult, except getRawResponse.
 */
package com.obvirio.main.remote;

import com.obvirio.common.entity.BaseHttpResult;
import com.obvirio.common.entity.BaseListEntity;
import com.obvirio.main.entity.AreaEntity;
import com.obvirio.main.entity.BannerEntity;
import com.obvirio.main.entity.HomeCategoryEntity;
import com.obvirio.main.entity.HomeGoodsEntity;
import com.obvirio.main.entity.HomeInstEntity;
import com.obvirio.main.entity.HomeRecommendEntity;
import com.obvirio.main.entity.ServiceConfigEntity;
import com.obvirio.main.entity.VersionUpdateEntity;
import com.obvirio.main.entity.VideoForGsonEntity;
import com.obvirio.main.entity.WelcomePicEntity;

import io.reactivex.Flowable;

import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

public interface HomeApiService {

  /**
   * Returns the body as a raw ResponseBody through a Call, so the caller must execute the Call and
   * parse the body itself.
   */
  @FormUrlEncoded
  @POST("pt_cms/app/V1.0/api.json")
  Call<ResponseBody> getRawResponse(@FieldMap Map<String, Object> keyValues);

  @GET("pt_cms/app/V1.0/api.json")
  Flowable<BaseHttpResult<WelcomePicEntity>> getWelcomePic(@QueryMap Map<String, Object> keyValues);

  @GET("pt_cms/app/V1.0/api.json")
  Flowable<BaseHttpResult<VersionUpdateEntity>> checkUpdate(@QueryMap Map<String, Object> keyValues);

  @FormUrlEncoded
  @POST("pt_cms/app/V1.0/api.json")
  Flowable<BaseHttpResult<List<AreaEntity>>> getAreas(@FieldMap Map<String, Object> keyValues);

  @GET("pt_cms/app/V1.0/api.json")
  Flowable<BaseHttpResult<List<BannerEntity>>> getBanners(@QueryMap Map<String, Object> keyValues);

  @GET("pt_cms/app/V1.0/api.json")
  Flowable<BaseHttpResult<VideoForGsonEntity>> getVideos(@QueryMap Map<String, Object> keyValues);

  @FormUrlEncoded
  @POST("pt_cms/app/V1.0/api.json")
  Flowable<BaseHttpResult<BaseListEntity<HomeInstEntity>>> getInstitutions(@FieldMap Map<String, Object> keyValues);

  @GET("pt_cms/app/V1.0/api.json")
  Flowable<BaseHttpResult<HomeRecommendEntity>> getHomeRecommend(@QueryMap Map<String, Object> keyValues);

  @GET("pt_cms/app/V1.0/api.json")
  Flowable<BaseHttpResult<List<HomeCategoryEntity>>> getCategories(@QueryMap Map<String, Object> keyValues);

  /**
   * Typed as a bare BaseHttpResult with no data type argument, unlike the other endpoints.
   */
  @FormUrlEncoded
  @POST("pt_cms/app/V1.0/api.json")
  Flowable<BaseHttpResult> collect(@FieldMap Map<String, Object> keyValues);

  @FormUrlEncoded
  @POST("pt_cms/app/V1.0/api.json")
  Flowable<BaseHttpResult<ServiceConfigEntity>> getServiceConfig(@FieldMap Map<String, Object> keyValues);

  /**
   * Uses its own path, unlike the rest. HomeRepository pairs it with the app.mallUrl address, and
   * HomeFragmentPresenter reads its status from mallCode and mallCodeInfo rather than code.
   */
  @FormUrlEncoded
  @POST("pt_shopmall" + "/servlet/GetIndexGoods")
  Flowable<BaseHttpResult<List<HomeGoodsEntity>>> getIndexGoods(@FieldMap Map<String, Object> keyValues);
}
