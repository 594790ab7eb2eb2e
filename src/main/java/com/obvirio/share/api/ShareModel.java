/*
 * Builds the form-field maps for the two share calls, adding the app token from RequestHelper and
 * the user token. Each request goes through the ShareApi service that RetrofitManager returns.
 */
package com.obvirio.share.api;

import com.obvirio.common.base.request.RequestHelper;
import com.obvirio.common.entity.BaseHttpResult;
import com.obvirio.common.entity.ShareEntity;
import com.obvirio.common.net.RetrofitManager;

import io.reactivex.Flowable;

import java.util.HashMap;

public class ShareModel extends RequestHelper {

    public Flowable<BaseHttpResult> claimReward(String usertoken, String style) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("module", "missionmodule");
        map.put("apptoken", getAppToken());
        map.put("usertoken", usertoken);
        map.put("action", "getreward");
        // Carries the reward label chosen in ShareDialog.prepareAndShare.
        map.put("type", style);

        ShareApi api = RetrofitManager.getInstance().getService(ShareApi.class);
        return api.claimRewardRequest(map);
    }

    public Flowable<BaseHttpResult<ShareEntity>> fetchShareInfo(String userToken, String type, int SID) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("module", "missionmodule");
        params.put("apptoken", getAppToken());
        params.put("usertoken", userToken);
        params.put("action", "share");
        // A target id of 0, the default when setTargetId was never called, leaves the id field out
        // entirely.
        if (SID != 0) {
            params.put("id", SID);
        }
        params.put("type", type);

        ShareApi api = RetrofitManager.getInstance().getService(ShareApi.class);
        return api.fetchShareInfo(params);
    }
}
