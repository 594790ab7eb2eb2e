/*
 * Both calls POST form fields to the same path. The server tells them apart by the module and
 * action fields that ShareModel puts in the map.
 */
package com.obvirio.share.api;

import com.obvirio.common.entity.BaseHttpResult;
import com.obvirio.common.entity.ShareEntity;

import io.reactivex.Flowable;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface ShareApi {

    @FormUrlEncoded
    @POST("pt_cms/app/V1.0/api.json")
    Flowable<BaseHttpResult<ShareEntity>> fetchShareInfo(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("pt_cms/app/V1.0/api.json")
    Flowable<BaseHttpResult> claimRewardRequest(@FieldMap Map<String, Object> params);
}
