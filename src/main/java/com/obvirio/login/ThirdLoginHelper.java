/*
 * Runs third-party login through ShareSDK and relays the outcome to one LoginListener on the
 * Android main thread. login looks up the platform by name. If the platform already holds a valid
 * authorization and a listener is set, the listener gets onComplete at once with action 0 and null
 * data. Otherwise the helper registers itself as the platform's action listener and calls
 * showUser, after which ShareSDK calls one of the three callbacks below, each of which hands its
 * arguments to the main thread. Call setListener before login, or the result is not delivered.
 */
package com.obvirio.login;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.obvirio.common.util.Logger;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.HashMap;

/**
 * 第三方登录Helper
 */
public class ThirdLoginHelper implements PlatformActionListener{
    private LoginListener listener;

    public ThirdLoginHelper() {

    }

    /**
     * Returns this so the call can chain between createHelper and login.
     */
    public ThirdLoginHelper setListener(LoginListener listener) {
        this.listener = listener;

        return this;
    }

    /**
     * 要授权的平台
     * @param platformName 平台名称
     */
    public void login(String platformName){
        // If getPlatform yields null, handleAuth does nothing and no callback ever fires.
        Platform plat = ShareSDK.getPlatform(platformName);
        handleAuth(plat);
    }

    /**
     * 授权
     * @param plat 平台
     */
    private void handleAuth(Platform plat) {
        if (plat != null) {
            plat.getDb().getUserId();
            // A stored valid authorization short-circuits only when a listener exists. With no
            // listener, the code falls through and authorizes again.
            if (plat.isAuthValid()) {
                Logger.log("ThirdLogin", plat.getName());
                if (listener != null) {
                    listener.onComplete(plat, 0, null);
                    return;
                }
            }
            // This object must be registered before showUser so that ShareSDK's result reaches the
            // callbacks below.
            plat.setPlatformActionListener(this);
            plat.SSOSetting(false);
            plat.showUser(null);
        }
    }

    @Override
    public void onCancel(final Platform platform, final int action) {
        if (listener != null) {
            // The platform is wrapped in a one-item Flowable only so observeOn can move the
            // listener call onto the main thread. action reaches the consumer through the
            // enclosing method's final parameter.
            Flowable.create(new FlowableOnSubscribe<Platform>() {
                          @Override
                          public void subscribe(FlowableEmitter<Platform> emitter) {
                              emitter.onNext(platform);
                          }
                      }, BackpressureStrategy.BUFFER).observeOn(AndroidSchedulers.mainThread())
                      .subscribe(new Consumer<Platform>() {
                          @Override
                          public void accept(Platform platform) {
                              listener.onCancel(platform, action);
                          }
                      });
        }
    }

    @Override
    public void onComplete(final Platform platform, final int action, final HashMap<String, Object> data) {
        // Logged before the listener check, so every completion is logged even when no listener is
        // set.
        Logger.log("ThirdLogin", platform.getName());
        if (listener != null) {
            Flowable.create(new FlowableOnSubscribe<Platform>() {
                          @Override
                          public void subscribe(FlowableEmitter<Platform> emitter) {
                              emitter.onNext(platform);
                          }
                      }, BackpressureStrategy.BUFFER).observeOn(AndroidSchedulers.mainThread())
                      .subscribe(new Consumer<Platform>() {
                          @Override
                          public void accept(Platform platform) {
                              listener.onComplete(platform, action, data);
                          }
                      });
        }
    }

    @Override
    public void onError(final Platform platform, final int action, final Throwable throwable) {
        if (listener != null) {
            // Same main-thread hand-off as onCancel, with the throwable captured from the
            // enclosing call.
            Flowable.create(new FlowableOnSubscribe<Platform>() {
                @Override
                public void subscribe(FlowableEmitter<Platform> emitter) {
                    emitter.onNext(platform);
                }
            }, BackpressureStrategy.BUFFER).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Platform>() {
                        @Override
                        public void accept(Platform platform) {
                            listener.onError(platform, action, throwable);
                        }
                    });
        }
    }


}
