/*
 * Puts the tokens, the item id and the fixed module and action values into one form map, then
 * posts it through the shared Retrofit NewsService and returns the reply as a Flowable.
 */
package com.obvirio.webpage.api;

import com.obvirio.common.base.request.RequestHelper;
import com.obvirio.common.entity.BaseHttpResult;
import com.obvirio.common.net.RetrofitManager;
import com.obvirio.webpage.entity.NewsEntity;

import io.reactivex.Flowable;

import java.util.HashMap;

public class NewsDetailApi extends RequestHelper {

    public Flowable<BaseHttpResult<NewsEntity>> fetchDetail(String usertoken, String apptoken, int id) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("module", "newsmodule");
        params.put("usertoken", usertoken);
        params.put("apptoken", apptoken);
        params.put("action", "detail");
        params.put("id", id);
        // Each map entry, including the int id, goes out as a form field.
        return RetrofitManager.getInstance().getService(NewsService.class).postForm(params);
    }
}
