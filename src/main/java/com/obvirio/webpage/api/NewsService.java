/*
 * Declares the one form-encoded POST endpoint: each map entry becomes a form field, and the reply
 * is read as a BaseHttpResult wrapping a NewsEntity.
 */
package com.obvirio.webpage.api;

import com.obvirio.common.entity.BaseHttpResult;
import com.obvirio.webpage.entity.NewsEntity;

import io.reactivex.Flowable;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface NewsService {

    @FormUrlEncoded
    @POST("pt_cms/app/V1.0/api.json")
    Flowable<BaseHttpResult<NewsEntity>> postForm(@FieldMap Map<String, Object> params);
}
