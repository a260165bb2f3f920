package com.evvilio.network.net;

import android.content.Context;

import com.evvilio.network.ApiConstants;

import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;

/**
 * Builds the one Retrofit instance behind RestApi. Every call names an absolute URL (@Url), so the
 * base URL is only a placeholder, and no converter is set: calls return Call<ResponseBody> and take
 * okhttp3.RequestBody. The flag (useCache / debug at the callers) changes nothing here.
 */
public class RetrofitHelper {

    /**
     * The setting that points the app at another server: the system property "ucoupon.server",
     * a base URL such as http://127.0.0.1:8123. When it is set, every request (both hosts, and the
     * OSS credential fetch) goes to its scheme, host and port, keeping the path and query; when it
     * is unset, requests go to the hosts the code names. It is read on each request.
     */
    public static final String SERVER_PROPERTY = "ucoupon.server";

    private static RetrofitHelper instance;
    private final Retrofit retrofit;

    private RetrofitHelper() {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(ApiConstants.CONNECT_TIME_OUT, TimeUnit.MILLISECONDS)
                .readTimeout(ApiConstants.SOCKET_TIME_OUT, TimeUnit.MILLISECONDS)
                .writeTimeout(ApiConstants.SOCKET_TIME_OUT, TimeUnit.MILLISECONDS)
                .addInterceptor(chain -> {
                    Request request = chain.request();
                    HttpUrl to = HttpUrl.parse(System.getProperty(SERVER_PROPERTY, ""));
                    return chain.proceed(to == null ? request : request.newBuilder().url(request.url().newBuilder()
                            .scheme(to.scheme()).host(to.host()).port(to.port()).build()).build());
                })
                .build();
        retrofit = new Retrofit.Builder()
                .baseUrl(ApiConstants.API_HOST_URL + "/")
                .client(client)
                .build();
    }

    public static synchronized RetrofitHelper getInstance(Context context, boolean flag) {
        if (instance == null) {
            instance = new RetrofitHelper();
        }
        return instance;
    }

    public <T> T createService(Class<T> service) {
        return retrofit.create(service);
    }
}
