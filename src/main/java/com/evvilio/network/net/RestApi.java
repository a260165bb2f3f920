package com.evvilio.network.net;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.HTTP;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

import java.util.Map;

public interface RestApi {
    /**
     * Make a simple GET request.
     *
     * @param path The URL of the specific service
     * @return a Retrofit Call object represents this REST request
     */
    @GET
    @Headers({
            "Accept: application/json, */*",
            "Content-Type: application/json"
    })
    Call<ResponseBody> get(@Url String path,
                           @Header(value = "Authorization") String accessToken,
                           @QueryMap(encoded = true) Map<String, String> queryMap);

    /**
     * Make a PUT request with a RequestBody.
     *
     * @param path The URL of the specific service
     * @return a Retrofit Call object represents this REST request
     */
    @Headers({
            "Accept: application/json, */*",
            "Content-Type: application/json"
    })
    @PUT
    Call<ResponseBody> put(@Url String path,
                           @Body RequestBody body,
                           @Header(value = "Authorization") String accessToken);

    /**
     * Make a POST request with a RequestBody.
     *
     * @param path The URL of the specific service
     * @return a Retrofit Call object represents this REST request
     */
    @Headers({
            "Accept: application/json, */*",
            "Content-Type: application/json"
    })
    @POST
    Call<ResponseBody> post(@Url String path,
                            @Body RequestBody body,
                            @Header(value = "Authorization") String accessToken);

    /**
     * Make a POST request with a RequestBody through the generic HTTP annotation.
     *
     * @param path The URL of the specific service
     * @return a Retrofit Call object represents this REST request
     */
    @Headers({
            "Accept: application/json, */*",
            "Content-Type: application/json"
    })
    @HTTP(method = "POST", hasBody = true)
    Call<ResponseBody> request(@Url String path,
                               @Body RequestBody body,
                               @Header(value = "Authorization") String accessToken);

    /**
     * Make a DELETE request with a RequestBody
     *
     * @param path The URL of the specific service
     * @return a Retrofit Call object represents this REST request
     */
    @HTTP(method = "DELETE", hasBody = true)
    @Headers({
            "Accept: application/json, */*",
            "Content-Type: application/json"
    })
    Call<ResponseBody> delete(@Url String path, @Body RequestBody body,
                              @Header(value = "Authorization") String accessToken);

    /**
     * Make a simple DELETE request
     *
     * @param path The URL of the specific service
     * @return a Retrofit Call object represents this REST request
     */
    @DELETE
    @Headers({
            "Accept: application/json, */*",
            "Content-Type: application/json"
    })
    Call<ResponseBody> delete(@Url String path,
                              @Header(value = "Authorization") String accessToken);


}
