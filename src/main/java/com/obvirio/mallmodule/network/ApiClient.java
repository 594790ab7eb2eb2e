/*
 * Provides one Retrofit setup for the mall HTTP services. createService asks getRetrofit for an
 * interface implementation. getRetrofit builds Retrofit on first use with Gson conversion, RxJava
 * 2 adapters, a base URL from the app.storeUrl system property, and the client from
 * createHttpClient. That client logs traffic, keeps a disk cache and rewrites cache headers so
 * stored GET responses can be served offline.
 */
package com.obvirio.mallmodule.network;

import com.obvirio.common.AppApplication;
import com.obvirio.common.util.SystemUtils;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {

    /**
     * The holder class is initialized on the first getInstance call, so the instance is created
     * lazily and once.
     */
    private static class SingletonHolder {
        private static final ApiClient INSTANCE = new ApiClient();
    }

    public static ApiClient getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private Retrofit retrofit;

    private ApiClient() {

    }

    private OkHttpClient createHttpClient() {
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();

        if (AppApplication.isDebuggable()) {
            interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        } else {
            interceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
        }

        //create cache file
        File cacheFile = new File(AppApplication.getAppContext().getExternalCacheDir().getAbsolutePath(), "HttpCache");
        // Cache limit of 1024 * 1024 * 10 = 10,485,760 bytes.
        Cache cache = new Cache(cacheFile, 1024 * 1024 * 10);

        //create Cache Interceptor
        Interceptor cacheInterceptor = chain -> {
            int onlineCacheTime = 0;
            // 60 * 60 * 24 * 28 = 2,419,200 seconds, or 28 days, written as max-stale on offline
            // responses.
            int offlineCacheTime = 60 * 60 * 24 * 28;
            //cache control
            CacheControl cacheControl = new CacheControl.Builder()
                    .maxAge(0, TimeUnit.SECONDS)
                    .maxStale(30, TimeUnit.DAYS)
                    .build();

            Request request = chain.request();
            // Offline GETs are rewritten to max-age 0 and max-stale 30 days, so OkHttp may answer
            // with a cached copy up to 30 days old.
            if (request.method().equals("GET")) {
                if (!SystemUtils.isNetworkAvailable()) {
                    request = request.newBuilder().cacheControl(cacheControl).build();
                }
            }

            Response originalResponse = chain.proceed(request);
            if (SystemUtils.isNetworkAvailable()) {
                //online
                return originalResponse.newBuilder()
                        .removeHeader("Pragma")
                        .header("Cache-Control", "public ,max-age=" + onlineCacheTime)
                        .build();
            } else {
                //offline
                return originalResponse.newBuilder()
                        .removeHeader("Pragma")
                        .header("Cache-Control", "public, only-if-cached, max-stale=" + offlineCacheTime)
                        .build();
            }
        };

        // As an application interceptor it rewrites offline requests before the cache is checked.
        // As a network interceptor its header rewrite reaches responses before they are stored.
        return new OkHttpClient.Builder()
                .addInterceptor(cacheInterceptor)
                .addNetworkInterceptor(cacheInterceptor)
                .addInterceptor(interceptor)
                .cache(cache)
                .connectTimeout(10, TimeUnit.SECONDS)
                .build();
    }

    private Retrofit getRetrofit() {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .client(createHttpClient())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .baseUrl(System.getProperty("app.storeUrl", "https://store.example"))
                    .build();
        }
        return retrofit;
    }

    public <T> T createService(Class<T> clazz) {
        return getRetrofit().create(clazz);
    }

}
