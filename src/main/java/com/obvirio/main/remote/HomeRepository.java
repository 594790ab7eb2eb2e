/*
 * Builds the parameter maps for the home API calls and returns Retrofit flowables from a
 * HomeApiService obtained through RetrofitManager. Each request names a module and an action and
 * carries an app token, taken from getAppToken everywhere except getServiceConfig, which receives
 * it as an argument. Some calls add the user token only when it is non-empty, getAreas and
 * toggleCollect always send it, and others send none. Nothing is sent until a caller subscribes to
 * the returned Flowable.
 */
package com.obvirio.main.remote;

import android.text.TextUtils;

import com.obvirio.common.base.request.RequestHelper;
import com.obvirio.common.entity.BaseHttpResult;
import com.obvirio.common.entity.BaseListEntity;
import com.obvirio.common.net.RetrofitManager;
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

import java.util.HashMap;
import java.util.List;

public class HomeRepository extends RequestHelper {

  /**
   * Takes the app token from the caller instead of getAppToken, and sends no user token.
   */
  public Flowable<BaseHttpResult<ServiceConfigEntity>> getServiceConfig(String appToken) {
    HashMap<String,Object> params = new HashMap<>();
    params.put("module", "appmodule");
    params.put("action", "appgetserverconfig");
    params.put("apptoken",appToken);
    return RetrofitManager.getInstance().getService(HomeApiService.class)
            .getServiceConfig(params);
  }

  /**
   * Unlike getServiceConfig, this reads the app token itself and also sends no user token.
   */
  public Flowable<BaseHttpResult<WelcomePicEntity>> getWelcomePic() {
    HashMap<String,Object> params = new HashMap<>();
    params.put("module", "appmodule");
    params.put("action", "welcome");
    params.put("apptoken",getAppToken());
    params.put("type","user");
    return RetrofitManager.getInstance().getService(HomeApiService.class)
            .getWelcomePic(params);
  }

  /**
   * 版本更新
   *
   * @param version 当前版本号
   * @return 返回新版本信息
   */
  public Flowable<BaseHttpResult<VersionUpdateEntity>> checkUpdate(String version) {
    HashMap<String,Object> params = new HashMap<>();
    params.put("module", "appmodule");
    params.put("apptoken",getAppToken());
    params.put("appname", "user");
    params.put("action", "appcheckupdate");
    params.put("platform", "ANDROID");
    params.put("version", version);
    return RetrofitManager.getInstance().getService(HomeApiService.class)
            .checkUpdate(params);
  }

  /**
   * 获取区域列表
   *
   * @param userToken 用户登录token
   * @param areaId    地区ID
   */
  public Flowable<BaseHttpResult<List<AreaEntity>>> getAreas(String userToken, int areaId) {
    HashMap<String,Object> params = new HashMap<>();
    params.put("module", "appmodule");
    params.put("apptoken",getAppToken());
    params.put("usertoken",userToken);
    params.put("action", "area");
    // areaId is sent under the key pid. HomeFragmentPresenter passes 0 and rebuilds the hierarchy
    // from the pid values in the answer.
    params.put("pid", areaId);
    return RetrofitManager.getInstance().getService(HomeApiService.class)
            .getAreas(params);
  }

  /**
   * 机构列表
   *
   * @param areaId 区域ID
   */
  public Flowable<BaseHttpResult<BaseListEntity<HomeInstEntity>>> getInstitutions(String userToken, int areaId,
                                                                 double lat, double lng, String kw) {
    HashMap<String,Object> params = new HashMap<>();
    // areaId is always sent, while the user token, the coordinates and the keyword are each
    // optional.
    params.put("apptoken", getAppToken());
    params.put("module", "appmodule");
    params.put("action", "orglist");
    params.put("areaId", areaId);
    if(!TextUtils.isEmpty(userToken)){
      params.put("usertoken",userToken);
    }
    // A latitude or longitude of exactly 1000 is omitted, and each coordinate is checked on its
    // own. Any other value, including 0, is sent.
    if (lat != 1000){
      params.put("lat",lat);
    }
    if (lng != 1000){
      params.put("lng",lng);
    }
    // TextUtils.isEmpty treats null and an empty keyword alike, and both are omitted.
    if (!TextUtils.isEmpty(kw)) {
      params.put("keyword", kw);
    }
    return RetrofitManager.getInstance().getService(HomeApiService.class)
            .getInstitutions(params);
  }

  /**
   * 收藏/取消收藏
   *
   * @param type      收藏类型
   * @param contentId 收藏对象ID
   * @param add       收藏（true）／取消收藏（false）
   */
  public Flowable<BaseHttpResult> toggleCollect(String userToken, int contentId, String type, boolean add) {
    HashMap<String,Object> params = new HashMap<>();
    params.put("module", "collectmodule");
    params.put("apptoken", getAppToken());
    params.put("usertoken", userToken);
    params.put("contentId", contentId);
    params.put("type", type);
    // The add flag picks the action, add or del, on the same collectmodule request.
    if (add) {
      params.put("action", "add");
    } else {
      params.put("action", "del");
    }
    return RetrofitManager.getInstance().getService(HomeApiService.class)
            .collect(params);
  }

  /**
   * searchType is sent under the key type, and the home fragment passes userIndex. The area goes
   * under the lowercase key areaid here, while getInstitutions and getHomeRecommend use areaId.
   */
  public Flowable<BaseHttpResult<List<BannerEntity>>> getBanners(String userToken, String searchType, int areaId) {
    HashMap<String,Object> params = new HashMap<>();
    params.put("module", "newsmodule");
    if (!TextUtils.isEmpty(userToken)) {
      params.put("usertoken", userToken);
    }
    params.put("apptoken", getAppToken());
    params.put("action", "loop");
    params.put("areaid", areaId);
    params.put("type", searchType);
    return RetrofitManager.getInstance().getService(HomeApiService.class)
            .getBanners(params);
  }


  /**
   * Requests the video index with only the optional user token and no area.
   */
  public Flowable<BaseHttpResult<VideoForGsonEntity>> getVideos(String userToken) {
    HashMap<String,Object> params = new HashMap<>();
    params.put("module", "videomodule");
    if (!TextUtils.isEmpty(userToken)) {
      params.put("usertoken", userToken);
    }
    params.put("apptoken", getAppToken());
    params.put("action", "index");
    return RetrofitManager.getInstance().getService(HomeApiService.class)
            .getVideos(params);
  }

  public Flowable<BaseHttpResult<HomeRecommendEntity>> getHomeRecommend(String userToken, int areaId) {
    HashMap<String,Object> params = new HashMap<>();
    params.put("module", "usermodule");
    if (!TextUtils.isEmpty(userToken)) {
      params.put("usertoken", userToken);
    }
    params.put("apptoken", getAppToken());
    params.put("action", "index");
    // An areaId of -1 leaves the areaId key out of the request entirely.
    if (areaId != -1) {
      params.put("areaId", areaId);
    }
    return RetrofitManager.getInstance().getService(HomeApiService.class)
            .getHomeRecommend(params);
  }

  /**
   * 查询课程分类
   */
  public Flowable<BaseHttpResult<List<HomeCategoryEntity>>> getCategories(String userToken) {
    HashMap<String,Object> params = new HashMap<>();
    params.put("apptoken", getAppToken());
    params.put("module", "appmodule");
    params.put("action", "coursetype");
    if (!TextUtils.isEmpty(userToken)) {
      params.put("usertoken", userToken);
    }
    return RetrofitManager.getInstance().getService(HomeApiService.class)
            .getCategories(params);
  }

  public Flowable<BaseHttpResult<List<HomeGoodsEntity>>> getIndexGoods(String userToken, int areaId) {
    HashMap<String,Object> params = new HashMap<>();
    // Unlike the other calls, getService also receives an address read from the app.mallUrl system
    // property, falling back to a fixed default when the property is unset.
    return RetrofitManager.getInstance().getService(System.getProperty("app.mallUrl", "http://mall.example"), HomeApiService.class)
            .getIndexGoods(params);
  }
}
