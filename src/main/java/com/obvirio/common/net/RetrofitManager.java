/*
 * Lazily created singleton that hands out Retrofit service proxies backed by OkHttp, Gson and
 * RxJava 2 adapters. getService without a URL reuses one cached default Retrofit, while getService
 * with a URL builds a fresh Retrofit and OkHttpClient on every call. Each client uses a 10 MB disk
 * cache in the same HttpCache folder and an interceptor that serves stale GET responses when
 * offline.
 */
package com.obvirio.common.net;

import android.text.TextUtils;

import com.obvirio.common.AppApplication;
import com.obvirio.common.util.SystemUtils;

import java.io.File;
import java.io.IOException;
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

/**
 * Title：RetrofitManager.java <br>
 * Description：Retrofit管理类 <br>
 */
public class RetrofitManager {
    private Retrofit retrofit;

    private RetrofitManager() {
    }

    public static RetrofitManager getInstance() {
        // The holder class is initialized on first access, so the JVM creates the instance lazily
        // and exactly once.
        return SingletonHolder.INSTANCE;
    }




    private Retrofit createRetrofit(String baseUrl) {
        // A null or empty URL falls back to the cached default instance instead of building a new
        // one.
        if (TextUtils.isEmpty(baseUrl)) {
            return getDefaultRetrofit();
        }
        Retrofit retrofit = new Retrofit.Builder()
                //设置OKHttp
                .client(createOkHttpClient())
                //设置Gson解析
                .addConverterFactory(GsonConverterFactory.create())
                //设置RxJava适配
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl(baseUrl)
                .build();
        return retrofit;
    }


    private OkHttpClient createOkHttpClient() {
        //日志拦截器
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();

        if (AppApplication.isDebuggable()) {
            logging.setLevel(HttpLoggingInterceptor.Level.BODY);
        } else {
            logging.setLevel(HttpLoggingInterceptor.Level.BASIC);
        }
        File httpCacheDirectory = new File(AppApplication.getAppContext().getExternalCacheDir().getAbsolutePath(), "HttpCache");
        // 10 * 1024 * 1024 = 10,485,760 bytes caps the HttpCache folder; OkHttp evicts older
        // entries beyond that.
        Cache cache = new Cache(httpCacheDirectory, 10 * 1024 * 1024L);

        //缓存拦截器
        Interceptor cacheInterceptor = new Interceptor() {

            @Override
            public Response intercept(Chain chain) throws IOException {
                CacheControl.Builder builder = new CacheControl.Builder();
                builder.maxAge(0, TimeUnit.SECONDS);
                // max-age 0 plus max-stale of 30 days lets an offline GET accept a cached response
                // up to 30 days past its freshness.
                builder.maxStale(30, TimeUnit.DAYS);
                CacheControl cacheControl = builder.build();
                Request request = chain.request();
                // 判断网络，没网使用缓存，有网获取最新数据
                if (request.method().equals("GET") && !SystemUtils.isNetworkAvailable()) {
                    request = request.newBuilder().cacheControl(cacheControl).build();
                }
                Response response = chain.proceed(request);
                //判断是否有网络，有网络则不使用缓存，无网络则设置缓存时间
                if (SystemUtils.isNetworkAvailable()) {
                    //有网络时 设置缓存超时时间0小时
                    int maxAge = 0;
                    // The network is checked again after the response; when online, max-age=0
                    // makes any stored copy stale at once.
                    return response.newBuilder()
                            .removeHeader("Pragma")
                            .header("Cache-Control", "public ," + "max-age=" + maxAge)
                            .build();
                } else {
                    // 无网络时，设置超时为4周
                    int maxStale = 60 * 60 * 24 * 28;
                    // When offline, max-stale of 60 * 60 * 24 * 28 = 2,419,200 seconds (28 days)
                    // is written onto the response.
                    return response.newBuilder()
                            .removeHeader("Pragma")
                            .header("Cache-Control","public, only-if-cached, max-stale="+ maxStale)
                            .build();
                }
            }
        };

        // The same interceptor is added twice: at application level it rewrites the request before
        // the cache, and at network level it rewrites responses before they are stored. Logging
        // comes after it, so requests are logged as already rewritten.
        OkHttpClient httpClient = new OkHttpClient.Builder()
                //设置缓存
                .addInterceptor(cacheInterceptor)
                .addNetworkInterceptor(cacheInterceptor)
                //日志,所有的请求响应度看到
                .addInterceptor(logging)
                //设置Cache
                .cache(cache)
                //设置各项超时均为20秒
                .connectTimeout(20L, TimeUnit.SECONDS)
                .readTimeout(20L, TimeUnit.SECONDS)
                .writeTimeout(20L, TimeUnit.SECONDS)
                .build();
        return httpClient;
    }

    private Retrofit getDefaultRetrofit() {
        if (retrofit == null) {
            // Built once and then reused by every default service. The base URL is read from the
            // app.apiUrl system property at this first build, with a fixed fallback; later changes
            // to the property have no effect.
            retrofit = new Retrofit.Builder()
                    //设置OKHttp
                    .client(createOkHttpClient())
                    //设置Gson解析
                    .addConverterFactory(GsonConverterFactory.create())
                    //设置RxJava适配
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .baseUrl(System.getProperty("app.apiUrl", "https://api.service.example/"))
                    .build();
        }
        return retrofit;
    }

    /**
     * 生成默认base_url
     * 接口实例
     */
    public <T> T getService(Class<T> service) {
        return getDefaultRetrofit().create(service);
    }

    /**
     * 实现根据baseUrl获取不同的service
     */
    public <T> T getService(String baseUrl, Class<T> service) {
        // Each call builds a new Retrofit and OkHttpClient with its own Cache over the same
        // folder; nothing is kept per URL.
        return createRetrofit(baseUrl).create(service);
    }

    private static class SingletonHolder {
        private static final RetrofitManager INSTANCE = new RetrofitManager();
    }
}
