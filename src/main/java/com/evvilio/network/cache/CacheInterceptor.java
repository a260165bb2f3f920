/*
 * Rewrites each response passing through this OkHttp interceptor so that it may be cached for 60
 * seconds.
 */
package com.evvilio.network.cache;

import okhttp3.Interceptor;
import okhttp3.Response;

import java.io.IOException;

/**
 * 获取到需要缓存的Header信息，开始设置
 */
public class CacheInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        //执行请求
        Response originalResponse = chain.proceed(chain.request());
        //设置缓存超时的时间
        originalResponse = originalResponse.newBuilder()
                .removeHeader("pragma")//将这个pragma题头去掉
                .header("Cache-Control", "max-age=60")//缓存时间
                .build();

        //在有网的情况下我们获取缓存中60秒以内的信息
        return originalResponse;
    }
}
