/*
 * Backs the welcome screen with three independent startup calls: it fetches the service
 * configuration for an endpoint, checks the stored session, and preloads the welcome picture. The
 * config and picture calls go through the repository with scheduler and DESTROY binding. The
 * session check skips the repository and uses a raw Retrofit call, reading the ret_code field from
 * the body itself. The config and session callbacks check view for null before using it; the
 * picture callbacks never touch view.
 */
package com.obvirio.main.presenter;

import android.text.TextUtils;

import com.obvirio.common.base.presenter.ReloginPresenterImpl;
import com.obvirio.common.base.view.RxActivity;
import com.obvirio.common.entity.BaseHttpResult;
import com.obvirio.common.net.BaseHttpSubscriber;
import com.obvirio.common.net.RxSchedulers;
import com.obvirio.common.net.RetrofitManager;
import com.obvirio.common.util.ImageUrlUtils;
import com.obvirio.main.entity.ServiceConfigEntity;
import com.obvirio.main.entity.WelcomePicEntity;
import com.obvirio.main.remote.HomeApiService;
import com.obvirio.main.remote.HomeRepository;
import com.obvirio.main.ui.WelcomeActivity;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WelcomePresenter extends ReloginPresenterImpl<WelcomeActivity, HomeRepository> {
    @Override
    public HomeRepository createModel() {
        return new HomeRepository();
    }

    public void checkServiceConfig(String endpoint) {
        model.getServiceConfig(endpoint)
                .compose(RxSchedulers.<BaseHttpResult<ServiceConfigEntity>>ioToMainFlowable())
                .compose(view.<BaseHttpResult<ServiceConfigEntity>>bindUntilEvent(RxActivity.ActivityLifeEvent.DESTROY))
                .subscribe(new BaseHttpSubscriber<ServiceConfigEntity>(view) {
                    @Override
                    protected void onSuccess(ServiceConfigEntity hostConfigEntity) {
                        if (view != null) {
                            view.onConfigLoaded(hostConfigEntity);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (view != null) {
                            view.onNetworkChecked();
                        }
                    }
                });
    }

    public void checkLoginStatus(String userToken, String appToken, String androidId) {
        // Builds the request parameters from both tokens and the fixed module and action values.
        HashMap<String, Object> params = new HashMap<>();
        params.put("usertoken", userToken);
        params.put("apptoken", appToken);
        params.put("module", "centermodule");
        params.put("action", "info");

        // This is a callback-based enqueue, not Rx, so the call is not bound to the activity
        // lifecycle; the view null checks in the callbacks guard against a missing view.
        RetrofitManager.getInstance().getService(HomeApiService.class).getRawResponse(params)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        if (view != null) {
                            view.onSessionExpired();
                        }
                    }

                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (view != null) {
                            try {
                                // Retrofit gives a null body for non-2xx responses, so an HTTP
                                // error status ends up in the logout branch below.
                                ResponseBody body = response.body();
                                if (body != null) {
                                    // string() reads and consumes the body, so it can be called
                                    // only once.
                                    String responseString = body.string();
                                    JSONObject jsonObject = new JSONObject(responseString);
                                    String errorCode = jsonObject.getString("ret_code");
                                    // Outcomes: ret_code "205" or a missing body logs out. Any
                                    // other code, a failed call, a missing ret_code key (which
                                    // throws JSONException) or a read failure reports the session
                                    // as expired.
                                    if (TextUtils.equals(errorCode, "205")) {
                                        view.logout();
                                    } else {
                                        view.onSessionExpired();
                                    }
                                } else {
                                    view.logout();
                                }
                            } catch (JSONException jsonException) {
                                view.onSessionExpired();
                            } catch (IOException e) {
                                e.printStackTrace();
                                view.onSessionExpired();
                            }
                        }
                    }
                });
    }

    public void loadWelcomePic() {
        model.getWelcomePic()
                .compose(RxSchedulers.<BaseHttpResult<WelcomePicEntity>>ioToMainFlowable())
                .compose(view.<BaseHttpResult<WelcomePicEntity>>bindUntilEvent(RxActivity.ActivityLifeEvent.DESTROY))
                .subscribe(new BaseHttpSubscriber<WelcomePicEntity>(view) {
                    @Override
                    protected void onSuccess(WelcomePicEntity picEntity) {
                        if (picEntity != null && picEntity.url != null) {
                            // Preloads the picture URL; when the entity or its URL is missing, an
                            // empty string is passed instead.
                            ImageUrlUtils.preload(picEntity.url);
                        } else {
                            ImageUrlUtils.preload("");
                        }
                    }

                    // Errors are only printed, which replaces the subscriber's own error handling.
                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }
                });
    }
}
