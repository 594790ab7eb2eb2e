/*
 * Retrofit declarations for the comment service. Both calls post form-encoded fields to one
 * endpoint, and the map's module and action entries choose the operation.
 */
package com.obvirio.comment;

import com.obvirio.comment.entity.Comment;
import com.obvirio.common.entity.BaseHttpResult;
import com.obvirio.common.entity.BaseListEntity;

import io.reactivex.Flowable;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 评论接口
 */
public interface CommentApi {


    @FormUrlEncoded
    @POST("pt_cms/app/V1.0/api.json")
    Flowable<BaseHttpResult<BaseListEntity<Comment>>> getCommentList(@FieldMap Map<String, Object> params);

    /**
     * The reply is read as an untyped BaseHttpResult. CommentModel uses this call for both add and
     * thumb requests.
     */
    @FormUrlEncoded
    @POST("pt_cms/app/V1.0/api.json")
    Flowable<BaseHttpResult> postComment(@FieldMap Map<String, Object> params);


}
