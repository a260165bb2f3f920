/*
 * Sends the app's backend REST calls through one Retrofit RestApi and reports each result
 * asynchronously to an HttpSuccess or HttpError callback. Every public endpoint method builds a
 * path with LemonRestApiPathFactory, picks GET, POST, PUT or DELETE, and hands everything to
 * queryRemoteDataSource. That method turns params into a JSON body or a string query map, creates
 * the call and enqueues it. A body is passed to the success callback only when Gson parses it into
 * a Response whose code is 0. A response without a body goes to handleErrorBody, where codes 10021
 * and 10018 make login sign in again with stored credentials and replay the request.
 */
package com.evvilio.network.net;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import io.reactivex.functions.BiConsumer;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.evvilio.network.PlatformPreference;
import com.evvilio.network.callback.HttpError;
import com.evvilio.network.callback.HttpSuccess;
import com.evvilio.network.exception.CodedException;
import com.evvilio.network.exception.NetworkException;
import com.evvilio.network.exception.ServerRejectException;
import com.evvilio.network.exception.errorcode.ErrCode;
import com.evvilio.network.response.LoginResponse;
import com.evvilio.network.response.Response;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Every request, including the automatic re-login and its replay, goes through the one
 * mJsonRestApi and the one Gson held here. The constructor is the only place that assigns either
 * of them; loginListener is the only field that a setter changes after construction.
 */
public class LemonRestApiImpl implements LemonRestApi {

    //REST API 创建工厂，用于生成REST API对象。
    private RestApiFactory restApiFactory = new RestApiFactory();

    private static final String TAG = "LemonRestApiImpl";
    /**
     * Built once in the constructor. Every endpoint, the re-login request and the replayed request
     * all use this same service object.
     */
    private final RestApi mJsonRestApi;

    /**
     * Shared parser. handleResponseBody maps successful bodies onto the caller's class, and
     * handleErrorBody maps error bodies onto Response so it can read their code and message.
     */
    private Gson gson;
    private Context context;


    /**
     * RestApiFactory builds the service from the given context and useCache before the parser is
     * created. Choosing whether the cache is used happens inside the factory, not here.
     */
    public LemonRestApiImpl(Context context, boolean useCache) {
        mJsonRestApi = restApiFactory.createJsonRequest(context, useCache);
        gson = new Gson();
        this.context = context;
    }



    //得到服务器请求
    public RestApi getRetrofitApi() {
        // Hands out the same service object this class uses. Calls made on it directly skip the
        // code-0 check, the error-body parsing and the automatic re-login done below.
        return mJsonRestApi;
    }


    /**
     * 处理网络数据。
     * @param method     请求方式
     * @param path       网络地址
     * @param params     请求参数
     * @param authorization   权限
     * @param clazz      需要转换成的类
     * @param callback   回调
     * @param <T>        动态类型
     */
    private <T> void queryRemoteDataSource(final HttpMethod method, final String path,
                                           Map<String, Object> params, String authorization, final Class<T> clazz,
                                           final HttpSuccess<T> callback, final HttpError error) {
        // A null path fails at once, before any call is created. The error handler gets a plain
        // Exception with a null code and nothing is sent; with a null error handler nothing is
        // reported at all.
        if (path == null) {
            if (error != null) {
                error.onError(new Exception("path can not be null."), null);
            }
            return;
        }

        // Stays null when creating the call throws. This keeps the enqueue step below from running
        // after the catch has already reported the failure.
        Call<ResponseBody> postCall = null;
        RequestBody body = null;
        // The JSON body is built for every method HttpMethod.permitsRequestBody accepts, whichever
        // branch is taken later. It sits outside the try, so an exception from
        // LemonRestApiParameterFactory here reaches the caller directly instead of going to error.
        if (HttpMethod.permitsRequestBody(method)) {
            JSONObject jsonParamater = LemonRestApiParameterFactory.createNetworkParameterJson(params);
            body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                    jsonParamater.toString());
        }
        try {
            // The permitsRetryGET, permitsRetryPOST, permitsRetryPUT and permitsRetryDELETE checks
            // are tried in that order, and the first that is true picks the RestApi call. Each
            // branch first runs the path through URLDecoder, so for example "a%2Fb+c" is sent as
            // "a/b c".
            if (HttpMethod.permitsRetryGET(method)) {
                //get请求
                String pathRequest = URLDecoder.decode(path,"UTF-8");
                // For GET the params map is flattened into string query parameters by
                // createStringParameter. Any JSON body built above is not used on this branch.
                Map<String, String> getParams = LemonRestApiParameterFactory.createStringParameter(params);
                postCall = mJsonRestApi.get(pathRequest, authorization, getParams);
            } else if (HttpMethod.permitsRetryPOST(method)){
                //post请求
                String pathRequest = URLDecoder.decode(path,"UTF-8");
                // POST and PUT send the body built above. Their params reach the server only when
                // permitsRequestBody accepted the method; otherwise body is null.
                postCall = mJsonRestApi.post(pathRequest, body, authorization);
            } else if(HttpMethod.permitsRetryPUT(method)){
                //put请求
                String pathRequest = URLDecoder.decode(path,"UTF-8");
                postCall = mJsonRestApi.put(pathRequest, body, authorization);
            } else if(HttpMethod.permitsRetryDELETE(method)){
                String pathRequest = URLDecoder.decode(path,"UTF-8");
                // This choice depends only on whether params is null. kickUserGroup passes its
                // dict and gets the delete that carries the JSON body. removeUserFriend passes
                // null and gets the two-argument delete, with no body.
                if (params != null) {
                    postCall = mJsonRestApi.delete(pathRequest, body, authorization);
                } else {
                    postCall = mJsonRestApi.delete(pathRequest, authorization);
                }
            } else {
                // A method matching none of the four checks goes through RestApi.request with the
                // decoded path, the body (null if none was built) and the authorization value.
                String pathRequest = URLDecoder.decode(path,"UTF-8");
                postCall = mJsonRestApi.request(pathRequest, body, authorization);
            }
        } catch (Exception e) {
            // Covers URLDecoder failures, such as a malformed percent escape, and any exception
            // thrown while creating the call. The caller gets only a generic "path error." with a
            // null code; the real cause goes only to the log.
            e.printStackTrace();
            Log.e(TAG, "path error=", e);
            if (error != null) {
                error.onError(new Exception("path error."), null);
            }
        }
        //请求
        if (postCall != null) {
            // enqueue is asynchronous, so queryRemoteDataSource returns before the response
            // arrives. Every outcome is reported later from one of these two Retrofit callback
            // methods.
            postCall.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                    // A missing response is treated like a network failure: error gets a
                    // NetworkException carrying the path, with a null code.
                    if(response != null){
                        // Retrofit leaves body() null for any status outside 200–299 and puts the
                        // payload in errorBody() instead. It also leaves body() null for a
                        // successful 204 or 205. All of these cases are routed to handleErrorBody.
                        if(response.body() != null){
                            handleResponseBody(response, clazz, callback, error, path);
                        } else {
                            Log.e(TAG, "response.body() == null " + path);
                            handleErrorBody(method, clazz, response, callback, error, params, path);
                        }
                    }  else {
                        Log.e(TAG, "response == null " + path);
                        if (error != null) {
                            error.onError(new NetworkException(path), null);
                        }
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // Covers transport failures where no HTTP response was produced. The Throwable
                    // is wrapped in a NetworkException whose message contains the path, and the
                    // code passed along is null.
                    if (error != null) {
                        error.onError(new NetworkException("网络数据异常 " + path, t), null);
                    }
                    Log.e(TAG, "object format Exception:" + t.toString());
                }
            });
        }
    }


    /**
     * Decides success for a response that has a body. The body is parsed into clazz; the success
     * callback runs only if the result is a Response with code 0, and a non-zero code becomes a
     * ServerRejectException. A result that is not a Response, or whose code is null, reaches
     * neither callback.
     */
    private <T> void handleResponseBody(retrofit2.Response<ResponseBody> response, Class<T> clazz,
                                        HttpSuccess<T> callback, HttpError error, String path){
        T temp = null;
        try {
            // ResponseBody.string() reads the whole body into memory and closes it, so the body
            // can be read only once. A body that is not valid JSON for clazz throws into the catch
            // below.
            temp = gson.fromJson(response.body().string(), clazz);
            if (temp instanceof Response) {
                Response mResponse = (Response) temp;
                Integer errorCode = mResponse.getCode();
                if (errorCode != null) {
                    // Example: a body parsed with code 0 is handed to callback with a null code
                    // argument. A body with code 3 goes to error as a ServerRejectException built
                    // from ErrCode.getServiceErrCode(3) and the server message, with 3 passed as
                    // the code.
                    if (errorCode == 0) {
                        if (callback != null) {
                            callback.onResponse(temp, null);
                        }
                    } else {
                        if (error != null) {
                            error.onError(new ServerRejectException(ErrCode.getServiceErrCode(errorCode), mResponse.getMessage()), errorCode);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // The try also wraps both callbacks. An exception thrown inside callback.onResponse
            // therefore lands here too, and error is then called with code 10000 after the success
            // callback has already run.
            Log.e(TAG, "object format Exception:" + path, e);
            if (error != null) {
                error.onError(new CodedException(e), 10000);
            }
        }
    }


    /**
     * Handles responses that arrived without a usable body by parsing the error body as a plain
     * Response. Codes 10021 and 10018 start login, which replays the request once the new sign-in
     * succeeds. Any other code becomes a ServerRejectException carrying that code.
     */
    private <T> void handleErrorBody(HttpMethod method, Class<T> clazz, retrofit2.Response<ResponseBody> response, HttpSuccess<T> callback, HttpError error, Map<String, Object> params, String path) {
        if (response.errorBody() != null) {
            try {
                // Like body().string(), this reads the whole error body and closes it, so it
                // cannot be read a second time.
                String errorBodyString = response.errorBody().string();
                Response temp = gson.fromJson(errorBodyString, Response.class);
                // Everything after parsing sits inside this check. With a null error handler, even
                // codes 10021 and 10018 do not trigger the re-login and replay.
                if (error != null) {
                    if (temp == null || temp.getCode() == null) {
                        // An empty error body, or one without a code, is reported as a
                        // NetworkException naming the path, with a null code.
                        error.onError(new NetworkException(path), null);
                        return;
                    }
                    Log.d(TAG, "handleErrorBody errorCode = " + temp.getCode());
                    // 这两个错误码需要重新登录后重试
                    if (temp.getCode() == 10021 || temp.getCode() == 10018) {

                        // Passes the original method, path, params, target class and both
                        // callbacks so that login can rebuild the same request. The caller hears
                        // nothing more until either the replay or the failed login reports back.
                        login(method, clazz, callback, error, params, path, temp.getCode());
                    } else {
                        // Example: an error body with code 5 reports
                        // ServerRejectException(ErrCode.getServiceErrCode(5), message) with code
                        // 5. Calling intValue() is safe here because a null code already returned
                        // above.
                        error.onError(new ServerRejectException(ErrCode.getServiceErrCode(temp.getCode().intValue()), temp.getMessage()), temp.getCode());
                    }
                }
            } catch (IOException | JsonSyntaxException ex) {
                // Reading the error body can throw IOException, and malformed JSON throws
                // JsonSyntaxException; both reach error as a CodedException with a null code.
                // Other exceptions, including ones thrown from the callbacks or from login, are
                // not caught here.
                if (error != null) {
                    error.onError(new CodedException(ex), null);
                }
            }
        } else {
            // Reached for a successful 204 or 205, or any response where Retrofit supplied neither
            // body nor errorBody. It is reported as a NetworkException naming the path, with a
            // null code.
            if (error != null) {
                error.onError(new NetworkException(path), null);
            }
        }
    }


    /**
     * Signs in again with the stored mobile and password after the server reported code 10021 or
     * 10018, then replays the original request with the new token. The method is synchronized, but
     * the lock covers only starting the login call, which is enqueued asynchronously. Two expired
     * requests arriving together therefore each run their own login and replay.
     */
    private synchronized <T> void login(final HttpMethod method,
                                        final Class<T> clazz,
                                        final HttpSuccess<T> callback,
                                        final HttpError error,
                                        final Map<String, Object> params,
                                        final String path,
                                        int errorCode) {
        Log.d(TAG, "token失效,login, errorCode= " + errorCode);
        // Both credentials are read from PlatformPreference at the moment of the failure. An empty
        // or null value for either one skips the network entirely.
        String mobile = PlatformPreference.INSTANCE.getUserMobile();
        String password = PlatformPreference.INSTANCE.getImPwd();

        // With no stored credentials, the caller gets a CodedException built from the original
        // errorCode. loginListener is then told that login failed, receiving a null result and the
        // same exception.
        if (TextUtils.isEmpty(mobile) || TextUtils.isEmpty(password)) {
            //need to login
            CodedException ex = new CodedException(errorCode, "登录失效，请重新登录");

            if (error != null) {
                error.onError(ex, errorCode);
            }
            if (loginListener != null) {
                try {
                    // An exception thrown by the listener is printed and not rethrown, so it
                    // cannot disturb the error report that has already been made.
                    loginListener.accept(null, ex);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            // The parameter is copied into a final local so that the anonymous HttpError below can
            // still report the code that triggered the re-login after the login itself fails.
            final int tempCode = errorCode;
            Map<String,Object> loginParams = new HashMap<>();
            // These three entries are what userLogin posts as the JSON body. The map is built
            // afresh on every re-login attempt from whatever credentials are stored at that
            // moment.
            loginParams.put("type",1);
            loginParams.put("username",mobile);
            loginParams.put("password",  password);
            HttpSuccess<LoginResponse> loginCallback = new HttpSuccess<LoginResponse>() {
                @Override
                public void onResponse(LoginResponse data, Integer code) {
                    // The new user id, token and other credentials are saved to PlatformPreference
                    // before the replay is sent, so later code reading the stored token sees the
                    // fresh one. The replay is sent with "Token " plus the new token as its
                    // authorization and passes through the same handling; if it again fails with
                    // 10021 or 10018, another login starts.
                    PlatformPreference.INSTANCE.setUserId(data.getUid());
                    PlatformPreference.INSTANCE.setToken(data.getToken());
                    PlatformPreference.INSTANCE.setImPwd(data.getImpwd());
                    PlatformPreference.INSTANCE.setImUid(data.getImuser());
                    //retry
                    queryRemoteDataSource(method, path, params, "Token " + data.getToken(),
                            clazz, callback, error);
                }
            };
            // The login is sent with an empty authorization. If it fails, the login error is not
            // passed on: the caller gets a CodedException with the code that triggered the
            // re-login. Through userLogin, loginListener still receives the actual login
            // exception.
            userLogin(loginParams, "", LoginResponse.class, loginCallback, new HttpError() {
                @Override
                public void onError(Exception e, Integer code) {
                    CodedException ex = new CodedException(tempCode, "登录失效，请重新登录");

                    if (error != null) {
                        error.onError(ex, tempCode);
                    }
                }
            });
        }
    }


    /**
     * Signs in by POSTing dict as JSON to the login path, wrapping the caller's callbacks so that
     * loginListener hears every outcome. The automatic re-login in login goes through this same
     * method, so the listener also sees those attempts.
     */
    @Override
    public <T> void userLogin(final Map<String, Object> dict,
                              String authorization,
                              Class<T> clazz,
                              final HttpSuccess<T> callback,
                              final HttpError error) {
        String url = LemonRestApiPathFactory.createUserLoginPath();
        // On success the caller's callback runs first and loginListener second, receiving the
        // parsed login response and a null exception. During an automatic re-login, the replay has
        // therefore already been enqueued by the time the listener is told.
        HttpSuccess successCallback = new HttpSuccess<T>() {
            @Override
            public void onResponse(T response, Integer code) {
                if (callback != null) {
                    callback.onResponse(response, code);
                }
                if (loginListener != null) {
                    try {
                        loginListener.accept(response, null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        // On failure the caller's error runs first, then loginListener gets a null result and the
        // exception. Exceptions thrown by the listener are printed and not rethrown.
        HttpError errorCallback = new HttpError() {
            @Override
            public void onError(Exception exception, Integer code) {
                if (error != null) {
                    error.onError(exception, code);
                }
                if (loginListener != null) {
                    try {
                        loginListener.accept(null, exception);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        // Always sent as POST, so dict becomes the JSON body rather than query parameters.
        queryRemoteDataSource(HttpMethod.POST, url, dict, authorization, clazz, successCallback, errorCallback);
    }


    /**
     * A GET with null params; only the fixed path and the authorization value define this request.
     */
    @Override
    public <T> void getAliServiceSTSAccess(final String authorization,
                                           Class<T> clazz,
                                           HttpSuccess<T> callback,
                                           HttpError error) {
        String url = LemonRestApiPathFactory.createServiceSTSPath();
        queryRemoteDataSource(HttpMethod.GET, url, null, authorization, clazz, callback, error);
    }


    /**
     * verNumber and platform are built into the path itself, because params is null for this GET.
     */
    @Override
    public <T> void checkAppVersion(final String verNumber, final String platform, final String authorization,
                                    Class<T> clazz,
                                    HttpSuccess<T> callback,
                                    HttpError error) {
        String url = LemonRestApiPathFactory.createAppCheckVerPath(verNumber, platform);
        queryRemoteDataSource(HttpMethod.GET, url, null, authorization, clazz, callback, error);
    }


    /**
     * A POST, so dict is sent as the JSON body. As with every call here, the parsed result still
     * needs code 0 to reach callback.
     */
    @Override
    public <T> void reportUserBehavior(final Map<String, Object> dict, final String authorization, Class<T> clazz, HttpSuccess<T> callback, HttpError error) {
        String url = LemonRestApiPathFactory.createReportBehaviorPath();
        queryRemoteDataSource(HttpMethod.POST, url, dict, authorization, clazz, callback, error);
    }

    /**
     * A POST whose dict travels unchanged as the JSON body to the feedback path.
     */
    @Override
    public <T> void userFeedback(Map<String, Object> dict, String authorization,
                                 Class<T> clazz,
                                 HttpSuccess<T> callback,
                                 HttpError error) {
        String url = LemonRestApiPathFactory.createUserFeedbackPath();
        queryRemoteDataSource(HttpMethod.POST, url, dict, authorization, clazz, callback, error);
    }

    /**
     * A GET with null params to a fixed path; no user or paging values are involved.
     */
    @Override
    public <T> void getAppSplash(final String authorization, Class<T> clazz, HttpSuccess<T> callback, HttpError error) {
        String url = LemonRestApiPathFactory.createGetAppSplashPath();
        queryRemoteDataSource(HttpMethod.GET, url, null, authorization, clazz, callback, error);
    }

    /**
     * Unlike the other POST endpoints, dict is first rewritten by createVerificationCodeParameter,
     * and only that result is sent as the body.
     */
    @Override
    public <T> void getVerificationCode(final Map<String, Object> dict, final String authorization, Class<T> clazz, HttpSuccess<T> callback, HttpError error) {
        String url = LemonRestApiPathFactory.createVerificationCodePath();
        Map<String, Object> parameter = LemonRestApiParameterFactory.createVerificationCodeParameter(dict);
        queryRemoteDataSource(HttpMethod.POST, url, parameter, authorization, clazz, callback, error);
    }

    /**
     * A PUT to a path keyed by userId, with dict sent as the JSON body.
     */
    @Override
    public <T> void userUpdate(String userId, Map<String, Object> dict, String authorization, Class<T> clazz, HttpSuccess<T> callback, HttpError error) {
        String path = LemonRestApiPathFactory.createUserUpdatePath(userId);
        queryRemoteDataSource(HttpMethod.PUT, path, dict, authorization, clazz, callback, error);
    }

    /**
     * A GET with null params; userId appears only in the path.
     */
    @Override
    public <T> void checkUserPwd(String userId, String authorization, Class<T> clazz, HttpSuccess<T> callback, HttpError error) {
        String path = LemonRestApiPathFactory.createCheckUserPwdPath(userId);
        queryRemoteDataSource(HttpMethod.GET, path, null, authorization, clazz, callback, error);
    }

    /**
     * A GET, so dict becomes string query parameters through createStringParameter rather than a
     * body.
     */
    @Override
    public <T> void getUserInfo(Map<String, Object> dict, String authorization, Class<T> clazz, HttpSuccess<T> callback, HttpError error) {
        String path = LemonRestApiPathFactory.createGetUserInfoPath();
        queryRemoteDataSource(HttpMethod.GET, path, dict, authorization, clazz, callback, error);
    }

    @Override
    public <T> void listAuthorityUser(String authorization, Class<T> clazz, HttpSuccess<T> callback, HttpError error) {
        String path = LemonRestApiPathFactory.createListAuthorityUserPath();
        queryRemoteDataSource(HttpMethod.GET, path, null, authorization, clazz, callback, error);
    }

    /**
     * userId goes into the path while dict still travels as query parameters, since this is a GET.
     */
    @Override
    public <T> void getFriendsList(String userId, Map<String, Object> dict, String authorization, Class<T> clazz, HttpSuccess<T> callback, HttpError error) {
        String path = LemonRestApiPathFactory.createGetFriendsListPath(userId);
        queryRemoteDataSource(HttpMethod.GET, path, dict, authorization, clazz, callback, error);
    }

    @Override
    public <T> void addUserFriend(String userId, Map<String, Object> dict, String authorization, Class<T> clazz, HttpSuccess<T> callback, HttpError error) {
        String path = LemonRestApiPathFactory.createAddUserFriendPath(userId);
        queryRemoteDataSource(HttpMethod.POST, path, dict, authorization, clazz, callback, error);
    }

    @Override
    public <T> void addUserFriendDirectly(String userId, Map<String, Object> dict, String authorization, Class<T> clazz, HttpSuccess<T> callback, HttpError error) {
        String path = LemonRestApiPathFactory.createDirectlyAddUserFriendPath(userId);
        queryRemoteDataSource(HttpMethod.POST, path, dict, authorization, clazz, callback, error);
    }

    /**
     * A DELETE with null params, so queryRemoteDataSource picks the two-argument delete and no
     * body is sent.
     */
    @Override
    public <T> void removeUserFriend(String userId, String friendId, String authorization, Class<T> clazz, HttpSuccess<T> callback, HttpError error) {
        String path = LemonRestApiPathFactory.createRemoveUserFriendPath(userId, friendId);
        queryRemoteDataSource(HttpMethod.DELETE, path, null, authorization, clazz, callback, error);
    }

    /**
     * A PUT with dict as the JSON body; both userId and friendId are part of the path.
     */
    @Override
    public <T> void processUserFriend(String userId, String friendId, Map<String, Object> dict, String authorization, Class<T> clazz, HttpSuccess<T> callback, HttpError error) {
        String path = LemonRestApiPathFactory.createProcessUserFriendPath(userId, friendId);
        queryRemoteDataSource(HttpMethod.PUT, path, dict, authorization, clazz, callback, error);
    }

    @Override
    public <T> void aliasUserFriend(String userId, String friendId, Map<String, Object> dict, String authorization, Class<T> clazz, HttpSuccess<T> callback, HttpError error) {
        String path = LemonRestApiPathFactory.createAliasUserFriendPath(userId, friendId);
        queryRemoteDataSource(HttpMethod.PUT, path, dict, authorization, clazz, callback, error);
    }

    @Override
    public <T> void getGroupList(String userId, Map<String, Object> dict, String authorization, Class<T> clazz, HttpSuccess<T> callback, HttpError error) {
        String path = LemonRestApiPathFactory.createGetGroupListPath(userId);
        queryRemoteDataSource(HttpMethod.GET, path, dict, authorization, clazz, callback, error);
    }

    @Override
    public <T> void joinUserGroup(String userId, String groupId, Map<String, Object> dict, String authorization, Class<T> clazz, HttpSuccess<T> callback, HttpError error) {
        String path = LemonRestApiPathFactory.createjoinGroupPath(userId, groupId);
        queryRemoteDataSource(HttpMethod.POST, path, dict, authorization, clazz, callback, error);
    }

    /**
     * offset and count are built into the path, while dict still travels as query parameters of
     * this GET.
     */
    @Override
    public <T> void getGroupMembers(String userId, String groupId, String offset, String count, Map<String, Object> dict, String authorization, Class<T> clazz, HttpSuccess<T> callback, HttpError error) {
        String path = LemonRestApiPathFactory.createGetGroupMemberPath(userId, groupId, offset, count);
        queryRemoteDataSource(HttpMethod.GET, path, dict, authorization, clazz, callback, error);
    }

    /**
     * A DELETE with null params, so the plain delete without a body is used.
     */
    @Override
    public <T> void leaveUserGroup(String userId, String groupId, String authorization, Class<T> clazz, HttpSuccess<T> callback, HttpError error) {
        String path = LemonRestApiPathFactory.createLeaveGroupPath(userId, groupId);
        queryRemoteDataSource(HttpMethod.DELETE, path, null, authorization, clazz, callback, error);
    }

    /**
     * A DELETE with dict. A non-null dict selects the delete that carries the JSON body, so these
     * values go in the body rather than the URL.
     */
    @Override
    public <T> void kickUserGroup(String userId, String groupId, Map<String, Object> dict, String authorization, Class<T> clazz, HttpSuccess<T> callback, HttpError error) {
        String path = LemonRestApiPathFactory.createKickGroupPath(userId, groupId);
        queryRemoteDataSource(HttpMethod.DELETE, path, dict, authorization, clazz, callback, error);
    }

    @Override
    public <T> void createUserGroup(String userId, Map<String, Object> dict, String authorization, Class<T> clazz, HttpSuccess<T> callback, HttpError error) {
        String path = LemonRestApiPathFactory.createAddUserGroupPath(userId);
        queryRemoteDataSource(HttpMethod.POST, path, dict, authorization, clazz, callback, error);
    }

    @Override
    public <T> void updateUserGroup(String userId, String groupId, Map<String, Object> dict, String authorization, Class<T> clazz, HttpSuccess<T> callback, HttpError error) {
        String path = LemonRestApiPathFactory.createUpdateUserGroupPath(userId, groupId);
        queryRemoteDataSource(HttpMethod.PUT, path, dict, authorization, clazz, callback, error);
    }

    /**
     * Paging values offset and count are built into the path; dict becomes query parameters.
     */
    @Override
    public <T> void getFriendsStoryList(String userId, String offset, String count, Map<String, Object> dict, String authorization, Class<T> clazz, HttpSuccess<T> callback, HttpError error) {
        String path = LemonRestApiPathFactory.createGetFriendsStoryListPath(userId, offset, count);
        queryRemoteDataSource(HttpMethod.GET, path, dict, authorization, clazz, callback, error);
    }

    @Override
    public <T> void createFriendStory(String userId, Map<String, Object> dict, String authorization, Class<T> clazz, HttpSuccess<T> callback, HttpError error) {
        String path = LemonRestApiPathFactory.createFriendStoryPath(userId);
        queryRemoteDataSource(HttpMethod.POST, path, dict, authorization, clazz, callback, error);
    }

    @Override
    public <T> void addSectionStory(String userId, String sectionId, Map<String, Object> dict, String authorization, Class<T> clazz, HttpSuccess<T> callback, HttpError error) {
        String path = LemonRestApiPathFactory.createAddSectionStoryPath(userId, sectionId);
        queryRemoteDataSource(HttpMethod.POST, path, dict, authorization, clazz, callback, error);
    }

    @Override
    public <T> void modifySectionStory(String userId, String sectionId, Map<String, Object> dict, String authorization, Class<T> clazz, HttpSuccess<T> callback, HttpError error) {
        String path = LemonRestApiPathFactory.createModifySectionStoryPath(userId, sectionId);
        queryRemoteDataSource(HttpMethod.PUT, path, dict, authorization, clazz, callback, error);
    }

    @Override
    public <T> void getStoryInfo(String userId, String storyId, String authorization, Class<T> clazz, HttpSuccess<T> callback, HttpError error) {
        String path = LemonRestApiPathFactory.createGetStoryInfoPath(userId, storyId);
        queryRemoteDataSource(HttpMethod.GET, path, null, authorization, clazz, callback, error);
    }

    /**
     * Sent as a GET with null params, identified only by userId and storyId in the path.
     */
    @Override
    public <T> void dofavorStory(String userId, String storyId, String authorization, Class<T> clazz, HttpSuccess<T> callback, HttpError error) {
        String path = LemonRestApiPathFactory.createDofavorStoryPath(userId, storyId);
        queryRemoteDataSource(HttpMethod.GET, path, null, authorization, clazz, callback, error);
    }

    /**
     * Mirrors dofavorStory: a GET with null params, differing only in the path built by
     * createUnDofavorStoryPath.
     */
    @Override
    public <T> void unDofavorStory(String userId, String storyId, String authorization, Class<T> clazz, HttpSuccess<T> callback, HttpError error) {
        String path = LemonRestApiPathFactory.createUnDofavorStoryPath(userId, storyId);
        queryRemoteDataSource(HttpMethod.GET, path, null, authorization, clazz, callback, error);
    }

    @Override
    public <T> void getStoryFavorlist(String userId, String storyId, String offset, String authorization, Class<T> clazz, HttpSuccess<T> callback, HttpError error) {
        String path = LemonRestApiPathFactory.createGetStoryFavorlistPath(userId, storyId, offset);
        queryRemoteDataSource(HttpMethod.GET, path, null, authorization, clazz, callback, error);
    }

    @Override
    public <T> void getStoryComments(String userId, String storyId, String offset, String authorization, Class<T> clazz, HttpSuccess<T> callback, HttpError error) {
        String path = LemonRestApiPathFactory.createGetStoryCommentsPath(userId, storyId, offset);
        queryRemoteDataSource(HttpMethod.GET, path, null, authorization, clazz, callback, error);
    }

    @Override
    public <T> void releaseStoryComment(String userId, String storyId, Map<String, Object> dict, String authorization, Class<T> clazz, HttpSuccess<T> callback, HttpError error) {
        String path = LemonRestApiPathFactory.createReleaseStoryCommentPath(userId, storyId);
        queryRemoteDataSource(HttpMethod.POST, path, dict, authorization, clazz, callback, error);
    }

    /**
     * PUTs dict as the JSON body to the path built by createSetStorySplashPath.
     */
    @Override
    public <T> void modifyStoryParams(String userId, String storyId, Map<String, Object> dict, String authorization, Class<T> clazz, HttpSuccess<T> callback, HttpError error) {
        String path = LemonRestApiPathFactory.createSetStorySplashPath(userId, storyId);
        queryRemoteDataSource(HttpMethod.PUT, path, dict, authorization, clazz, callback, error);
    }

    @Override
    public <T> void getMyStoryList(String userId, String start, String count, Map<String, Object> dict, String authorization, Class<T> clazz, HttpSuccess<T> callback, HttpError error) {
        String path = LemonRestApiPathFactory.createGetMyStoryPath(userId, start, count);
        queryRemoteDataSource(HttpMethod.GET, path, dict, authorization, clazz, callback, error);
    }

    /**
     * A PUT with dict as the JSON body to the path from createGetStoryPraisePath.
     */
    @Override
    public <T> void doPraiseStory(String userId, String storyId, Map<String, Object> dict, String authorization, Class<T> clazz, HttpSuccess<T> callback, HttpError error) {
        String path = LemonRestApiPathFactory.createGetStoryPraisePath(userId, storyId);
        queryRemoteDataSource(HttpMethod.PUT, path, dict, authorization, clazz, callback, error);
    }

    @Override
    public <T> void getStoryShareKey(final String userId,String storyId,String authorization, Class<T> clazz, HttpSuccess<T> callback, HttpError error){
        String path = LemonRestApiPathFactory.createGetStoryShareKeyPath(userId,storyId);
        queryRemoteDataSource(HttpMethod.GET, path, null, authorization, clazz, callback, error);
    }

    /**
     * A GET whose identifying values come entirely from dict, flattened into query parameters,
     * since the path takes no arguments.
     */
    @Override
    public <T> void getShareStoryDetail(Map<String, Object> dict, String authorization, Class<T> clazz, HttpSuccess<T> callback, HttpError error) {
        String path = LemonRestApiPathFactory.createGetShareStoryDetailPath();
        queryRemoteDataSource(HttpMethod.GET, path, dict, authorization, clazz, callback, error);
    }

    /**
     * Empty or null arguments get defaults before the path is built. For example, searchUser(null,
     * "", ...) requests the path for keywords "1" and userInfo "50"; non-empty values pass through
     * unchanged.
     */
    @Override
    public <T> void searchUser(String keywords, String userInfo, Map<String, Object> dict, String authorization, Class<T> clazz, HttpSuccess<T> callback, HttpError error) {
        if (TextUtils.isEmpty(keywords)) {
            keywords = "1";
        }
        if (TextUtils.isEmpty(userInfo)) {
            userInfo = "50";
        }
        String path = LemonRestApiPathFactory.searchUser(keywords, userInfo);
        queryRemoteDataSource(HttpMethod.GET, path, dict, authorization, clazz, callback, error);
    }

    @Override
    public <T> void storyEvoucher(String userId, Map<String, Object> dict, String authorization, Class<T> clazz, HttpSuccess<T> callback, HttpError error) {
        String path = LemonRestApiPathFactory.storyEvoucherPath(userId);
        queryRemoteDataSource(HttpMethod.POST, path, dict, authorization, clazz, callback, error);
    }

    @Override
    public <T> void cstoryEvoucher(String userId, Map<String, Object> dict, String authorization, Class<T> clazz, HttpSuccess<T> callback, HttpError error) {
        String path = LemonRestApiPathFactory.cstoryEvoucherPath(userId);
        queryRemoteDataSource(HttpMethod.POST, path, dict, authorization, clazz, callback, error);
    }

    /**
     * A POST with dict as the JSON body to the batch path for this userId and sectionId.
     */
    @Override
    public <T> void batchModifySectionStory(String userId, String sectionId, Map<String, Object> dict, String authorization, Class<T> clazz, HttpSuccess<T> callback, HttpError error) {
        String path = LemonRestApiPathFactory.createBatchModifySectionStoryPath(userId, sectionId);
        queryRemoteDataSource(HttpMethod.POST, path, dict, authorization, clazz, callback, error);
    }



    @Override
    public <T> void getGroupDetail(String groupId, String authorization, Class<T> clazz, HttpSuccess<T> callback, HttpError error) {
        String path = LemonRestApiPathFactory.createGroupDetailPath(groupId);
        queryRemoteDataSource(HttpMethod.GET, path, null, authorization, clazz, callback, error);
    }

    /**
     * A DELETE; a non-null dict selects the body-carrying delete, and a null dict selects the
     * plain delete.
     */
    @Override
    public <T> void dismissGroup(String groupId, Map<String, Object> dict, String authorization, Class<T> clazz, HttpSuccess<T> callback, HttpError error) {
        String path = LemonRestApiPathFactory.createGroupDismissPath(groupId);
        queryRemoteDataSource(HttpMethod.DELETE, path, dict, authorization, clazz, callback, error);
    }

    @Override
    public <T> void groupPermit(String userId, String groupId, Map<String, Object> dict, String authorization, Class<T> clazz, HttpSuccess<T> callback, HttpError error) {
        String path = LemonRestApiPathFactory.createGroupPermitPath(userId, groupId);
        queryRemoteDataSource(HttpMethod.PUT, path, dict, authorization, clazz, callback, error);
    }

    @Override
    public <T> void groupInvite(String userId, String groupId, Map<String, Object> dict, String authorization, Class<T> clazz, HttpSuccess<T> callback, HttpError error) {
        String path = LemonRestApiPathFactory.createGroupInvitePath(userId, groupId);
        queryRemoteDataSource(HttpMethod.POST, path, dict, authorization, clazz, callback, error);
    }

    @Override
    public <T> void makeSureInvite(String userId, String groupId, Map<String, Object> dict, String authorization, Class<T> clazz, HttpSuccess<T> callback, HttpError error) {
        String path = LemonRestApiPathFactory.createGroupAcceptPath(userId, groupId);
        queryRemoteDataSource(HttpMethod.PUT, path, dict, authorization, clazz, callback, error);
    }

    /**
     * A PUT with null params; memberId is carried only in the path.
     */
    @Override
    public <T> void forbidTalk(String userId, String groupId, String memberId, String authorization, Class<T> clazz, HttpSuccess<T> callback, HttpError error) {
        String path = LemonRestApiPathFactory.createGroupForbidPath(userId, groupId, memberId);
        queryRemoteDataSource(HttpMethod.PUT, path, null, authorization, clazz, callback, error);
    }

    @Override
    public <T> void band(String userId, Map<String, Object> dict, String authorization, Class<T> clazz, HttpSuccess<T> callback, HttpError error) {
        String path = LemonRestApiPathFactory.createBandPath(userId);
        queryRemoteDataSource(HttpMethod.POST, path, dict, authorization, clazz, callback, error);
    }

    @Override
    public <T> void blackList(String userId, String authorization, Class<T> clazz, HttpSuccess<T> callback, HttpError error) {
        String path = LemonRestApiPathFactory.createBlackListPath(userId);
        queryRemoteDataSource(HttpMethod.GET, path, null, authorization, clazz, callback, error);
    }

    /**
     * A PUT with null params; groupId and friendId are carried only in the path.
     */
    @Override
    public <T> void shareToGroup(String userId, String groupId, String friendId, String authorization, Class<T> clazz, HttpSuccess<T> callback, HttpError error) {
        String path = LemonRestApiPathFactory.createShareGroupPath(userId, groupId, friendId);
        queryRemoteDataSource(HttpMethod.PUT, path, null, authorization, clazz, callback, error);
    }

    @Override
    public <T> void getShareHistory(String userId, String authorization, Class<T> clazz, HttpSuccess<T> callback, HttpError error) {
        String path = LemonRestApiPathFactory.createShareHistoryPath(userId);
        queryRemoteDataSource(HttpMethod.GET, path, null, authorization, clazz, callback, error);
    }

    /**
     * A DELETE with null params, so the plain two-argument delete is used and no body is sent.
     */
    @Override
    public <T> void deleteStory(String userId, String authorization, Class<T> clazz, HttpSuccess<T> callback, HttpError error) {
        String path = LemonRestApiPathFactory.createDeleteStoryPath(userId);
        queryRemoteDataSource(HttpMethod.DELETE, path, null, authorization, clazz, callback, error);
    }

    /**
     * A GET with null params to the path from createWithdrawStoryPath.
     */
    @Override
    public <T> void withdrawStory(String userId, String authorization, Class<T> clazz, HttpSuccess<T> callback, HttpError error) {
        String path = LemonRestApiPathFactory.createWithdrawStoryPath(userId);
        queryRemoteDataSource(HttpMethod.GET, path, null, authorization, clazz, callback, error);
    }

    @Override
    public <T> void createActivity(String userId, Map<String, Object> dict, String authorization, Class<T> clazz, HttpSuccess<T> callback, HttpError error) {
        String path = LemonRestApiPathFactory.createCreateActivityPath(userId);
        queryRemoteDataSource(HttpMethod.POST, path, dict, authorization, clazz, callback, error);
    }

    @Override
    public <T> void createCActivity(String userId, Map<String, Object> dict, String authorization, Class<T> clazz, HttpSuccess<T> callback, HttpError error) {
        String path = LemonRestApiPathFactory.createCreateCActivityPath(userId);
        queryRemoteDataSource(HttpMethod.POST, path, dict, authorization, clazz, callback, error);
    }

    /**
     * start and limit are built into the path; dict becomes query parameters of the GET.
     */
    @Override
    public <T> void getActivityList(String start, String limit, Map<String, Object> dict, String authorization, Class<T> clazz, HttpSuccess<T> callback, HttpError error) {
        String path = LemonRestApiPathFactory.createGetActivityListPath(start, limit);
        queryRemoteDataSource(HttpMethod.GET, path, dict, authorization, clazz, callback, error);
    }

    @Override
    public <T> void getCActivityList(String keywords, String userInfo, Map<String, Object> dict, String authorization, Class<T> clazz, HttpSuccess<T> callback, HttpError error) {
        String path = LemonRestApiPathFactory.createGetCActivityListPath(keywords, userInfo);
        queryRemoteDataSource(HttpMethod.GET, path, dict, authorization, clazz, callback, error);
    }

    /**
     * A GET with null params whose path is built from offset and count.
     */
    @Override
    public <T> void getLotteryTicketList(String userId, String offset, String count, String authorization, Class<T> clazz, HttpSuccess<T> callback, HttpError error) {
        String path = LemonRestApiPathFactory.createGetLotteryTicketListPath(offset, count);
        queryRemoteDataSource(HttpMethod.GET, path, null, authorization, clazz, callback, error);
    }

    @Override
    public <T> void getUnauthActivityList(String start, String limit, Map<String, Object> dict, String authorization, Class<T> clazz, HttpSuccess<T> callback, HttpError error) {
        String path = LemonRestApiPathFactory.createGetUnauthActivityListPath(start, limit);
        queryRemoteDataSource(HttpMethod.GET, path, dict, authorization, clazz, callback, error);
    }

    @Override
    public <T> void getActivityDetail(String activityId, Map<String, Object> dict, String authorization, Class<T> clazz, HttpSuccess<T> callback, HttpError error) {
        String path = LemonRestApiPathFactory.createGetActivityDetailPath(activityId);
        queryRemoteDataSource(HttpMethod.GET, path, dict, authorization, clazz, callback, error);
    }


    /**
     * Sends nothing. It returns the activity detail path combined with dict by
     * createGetBufferParameter, for callers that need the address rather than the data.
     */
    @Override
    public String getActivityDetailUrl(String activityId, Map<String, Object> dict) {
        String path = LemonRestApiPathFactory.createGetActivityDetailPath(activityId);
        String url = LemonRestApiParameterFactory.createGetBufferParameter(path, dict);
        return url;
    }


    /**
     * A GET with null params; activityId, start and limit are all carried in the path.
     */
    @Override
    public <T> void getActivityWorksRank(String activityId, String start, String limit, String authorization, Class<T> clazz, HttpSuccess<T> callback, HttpError error) {
        String path = LemonRestApiPathFactory.createActivityRankPath(activityId, start, limit);
        queryRemoteDataSource(HttpMethod.GET, path, null, authorization, clazz, callback, error);
    }

    @Override
    public <T> void getcActivityWorksRank(String activityId, String start, String limit, String authorization, Class<T> clazz, HttpSuccess<T> callback, HttpError error) {
        String path = LemonRestApiPathFactory.createcActivityRankPath(activityId, start, limit);
        queryRemoteDataSource(HttpMethod.GET, path, null, authorization, clazz, callback, error);
    }


    @Override
    public <T> void rankWithoutPrize(String activityId, String start, String limit, String authorization, Class<T> clazz, HttpSuccess<T> callback, HttpError error) {
        String path = LemonRestApiPathFactory.createRankWithoutPrizePath(activityId, start, limit);
        queryRemoteDataSource(HttpMethod.GET, path, null, authorization, clazz, callback, error);
    }

    /**
     * A POST with null params; the activityId in the path is the only input.
     */
    @Override
    public <T> void joinActivity(String activityId, String authorization, Class<T> clazz, HttpSuccess<T> callback, HttpError error) {
        String path = LemonRestApiPathFactory.createJoinActivityPath(activityId);
        queryRemoteDataSource(HttpMethod.POST, path, null, authorization, clazz, callback, error);
    }

    @Override
    public <T> void activityWorksVote(String activityId, Map<String, Object> dict, String authorization, Class<T> clazz, HttpSuccess<T> callback, HttpError error) {
        String path = LemonRestApiPathFactory.createActivityVotePath(activityId);
        queryRemoteDataSource(HttpMethod.POST, path, dict, authorization, clazz, callback, error);
    }

    @Override
    public <T> void deleteActivity(String activityId, String authorization, Class<T> clazz, HttpSuccess<T> callback, HttpError error) {
        String path = LemonRestApiPathFactory.createActivityDeletePath(activityId);
        queryRemoteDataSource(HttpMethod.DELETE, path, null, authorization, clazz, callback, error);
    }

    @Override
    public <T> void activityUpdate(String activityId, Map<String, Object> dict, String authorization, Class<T> clazz, HttpSuccess<T> callback, HttpError error) {
        String path = LemonRestApiPathFactory.createActivityModifyPath(activityId);
        queryRemoteDataSource(HttpMethod.PUT, path, dict, authorization, clazz, callback, error);
    }

    /**
     * A DELETE with dict, so the body-carrying delete is chosen and dict goes in the JSON body.
     */
    @Override
    public <T> void kickParticipant(String activityId, Map<String, Object> dict, String authorization, Class<T> clazz, HttpSuccess<T> callback, HttpError error) {
        String path = LemonRestApiPathFactory.createKickParticipantPath(activityId);
        queryRemoteDataSource(HttpMethod.DELETE, path, dict, authorization, clazz, callback, error);
    }

    @Override
    public <T> void inviteParticipant(String activityId, Map<String, Object> dict, String authorization, Class<T> clazz, HttpSuccess<T> callback, HttpError error) {
        String path = LemonRestApiPathFactory.createInviteParticipantPath(activityId);
        queryRemoteDataSource(HttpMethod.POST, path, dict, authorization, clazz, callback, error);
    }

    /**
     * count goes into the path, while dict still travels as query parameters.
     */
    @Override
    public <T> void getParticipantList(String activityId, String count, Map<String, Object> dict, String authorization, Class<T> clazz, HttpSuccess<T> callback, HttpError error) {
        String path = LemonRestApiPathFactory.createActivityParticipantPath(activityId, count);
        queryRemoteDataSource(HttpMethod.GET, path, dict, authorization, clazz, callback, error);
    }

    /**
     * A PUT with dict as the JSON body to a fixed path.
     */
    @Override
    public <T> void advanceVip(Map<String, Object> dict, String authorization, Class<T> clazz, HttpSuccess<T> callback, HttpError error) {
        String path = LemonRestApiPathFactory.createAdvanceVipPath();
        queryRemoteDataSource(HttpMethod.PUT, path, dict, authorization, clazz, callback, error);
    }

    @Override
    public <T> void createCommodity(Map<String, Object> dict, String authorization, Class<T> clazz, HttpSuccess<T> callback, HttpError error) {
        String path = LemonRestApiPathFactory.createCommodityPath();
        queryRemoteDataSource(HttpMethod.POST, path, dict, authorization, clazz, callback, error);

    }

    @Override
    public <T> void getCommodityList(String start, String limit, Map<String, Object> dict, String authorization, Class<T> clazz, HttpSuccess<T> callback, HttpError error) {
        String path = LemonRestApiPathFactory.createGetCommodityPath(start, limit);
        queryRemoteDataSource(HttpMethod.GET, path, dict, authorization, clazz, callback, error);

    }

    /**
     * The path factory receives condition, start and limit in that order, which differs from this
     * method's own parameter order.
     */
    @Override
    public <T> void getCommodityComment(String start, String limit, String condition, String authorization, Class<T> clazz, HttpSuccess<T> callback, HttpError error) {
        String path = LemonRestApiPathFactory.createGetCommodityCommentPath(condition, start, limit);
        queryRemoteDataSource(HttpMethod.GET, path, null, authorization, clazz, callback, error);

    }

    @Override
    public <T> void deleteCommodity(String commodityId, String authorization, Class<T> clazz, HttpSuccess<T> callback, HttpError error) {
        String path = LemonRestApiPathFactory.createDeleteCommodityPath(commodityId);
        queryRemoteDataSource(HttpMethod.DELETE, path, null, authorization, clazz, callback, error);

    }

    /**
     * A POST with null params; only the path separates this from unPraiseComment.
     */
    @Override
    public <T> void praiseComment(String commodityId, String authorization, Class<T> clazz, HttpSuccess<T> callback, HttpError error) {
        String path = LemonRestApiPathFactory.createPraiseCommentPath(commodityId);
        queryRemoteDataSource(HttpMethod.POST, path, null, authorization, clazz, callback, error);
    }

    /**
     * A POST with null params to the path from createUnPraiseCommentPath.
     */
    @Override
    public <T> void unPraiseComment(String commodityId, String authorization, Class<T> clazz, HttpSuccess<T> callback, HttpError error) {
        String path = LemonRestApiPathFactory.createUnPraiseCommentPath(commodityId);
        queryRemoteDataSource(HttpMethod.POST, path, null, authorization, clazz, callback, error);
    }

    @Override
    public <T> void commentCommodity(String commodityId, Map<String, Object> dict, String authorization, Class<T> clazz, HttpSuccess<T> callback, HttpError error) {
        String path = LemonRestApiPathFactory.createCommentCommodityPath(commodityId);
        queryRemoteDataSource(HttpMethod.POST, path, dict, authorization, clazz, callback, error);
    }

    /**
     * start, limit and commodityId are all carried in the path of this GET.
     */
    @Override
    public <T> void getCommentReply(String start, String limit, String commodityId, String authorization, Class<T> clazz, HttpSuccess<T> callback, HttpError error) {
        String path = LemonRestApiPathFactory.createGetCommentReplyPath(start, limit, commodityId);
        queryRemoteDataSource(HttpMethod.GET, path, null, authorization, clazz, callback, error);
    }

    @Override
    public <T> void storyLike(String storyId, Map<String, Object> dict, String authorization, Class<T> clazz, HttpSuccess<T> callback, HttpError error) {
        String path = LemonRestApiPathFactory.storyLike(storyId);
        queryRemoteDataSource(HttpMethod.POST, path, dict, authorization, clazz, callback, error);
    }

    @Override
    public <T> void getAllStory(String start, String limit, Map<String, Object> dict, String authorization, Class<T> clazz, HttpSuccess<T> callback, HttpError error) {
        String path = LemonRestApiPathFactory.createGetAllStoryPath(start, limit);
        queryRemoteDataSource(HttpMethod.GET, path, dict, authorization, clazz, callback, error);
    }

    /**
     * keyword and type are built into the path; dict becomes query parameters.
     */
    @Override
    public <T> void search(String keyword, String type, Map<String, Object> dict, String authorization, Class<T> clazz, HttpSuccess<T> callback, HttpError error) {
        String path = LemonRestApiPathFactory.createSearchPath(keyword, type);
        queryRemoteDataSource(HttpMethod.GET, path, dict, authorization, clazz, callback, error);
    }

    @Override
    public <T> void useTicket(String userId, String groupId, Map<String, Object> dict, String authorization, Class<T> clazz, HttpSuccess<T> callback, HttpError error) {
        String path = LemonRestApiPathFactory.createUseTicketPath(userId, groupId);
        queryRemoteDataSource(HttpMethod.POST, path, dict, authorization, clazz, callback, error);
    }

    /**
     * A PUT with dict as the JSON body; cancelAuthorityUser sends the same shape to its own path.
     */
    @Override
    public <T> void authorityUser(Map<String, Object> dict, String authorization, Class<T> clazz, HttpSuccess<T> callback, HttpError error) {
        String path = LemonRestApiPathFactory.createAuthorityUserPath();
        queryRemoteDataSource(HttpMethod.PUT, path, dict, authorization, clazz, callback, error);
    }

    @Override
    public <T> void cancelAuthorityUser(Map<String, Object> dict, String authorization, Class<T> clazz, HttpSuccess<T> callback, HttpError error) {
        String path = LemonRestApiPathFactory.createCancelAuthorityUserPath();
        queryRemoteDataSource(HttpMethod.PUT, path, dict, authorization, clazz, callback, error);
    }

    /**
     * condition, userId and groupId are built into the path; dict becomes query parameters of the
     * GET.
     */
    @Override
    public <T> void expiryDetail(String condition, String userId, String groupId, Map<String, Object> dict, String authorization, Class<T> clazz, HttpSuccess<T> callback, HttpError error) {
        String path = LemonRestApiPathFactory.createExpiryPath(condition, userId, groupId);
        queryRemoteDataSource(HttpMethod.GET, path, dict, authorization, clazz, callback, error);
    }

    @Override
    public <T> void consumeDetail(String condition, String userId, String groupId, Map<String, Object> dict, String authorization, Class<T> clazz, HttpSuccess<T> callback, HttpError error) {
        String path = LemonRestApiPathFactory.createConsumptionPath(condition, userId, groupId);
        queryRemoteDataSource(HttpMethod.GET, path, dict, authorization, clazz, callback, error);
    }


    @Override
    public <T> void cconsumeDetail(String condition, String userId, String groupId, Map<String, Object> dict, String authorization, Class<T> clazz, HttpSuccess<T> callback, HttpError error) {
        String path = LemonRestApiPathFactory.createCConsumptionPath(condition, userId, groupId);
        queryRemoteDataSource(HttpMethod.GET, path, dict, authorization, clazz, callback, error);
    }


    @Override
    public <T> void usedDetail(String condition, String userId, String groupId, Map<String, Object> dict, String authorization, Class<T> clazz, HttpSuccess<T> callback, HttpError error) {
        String path = LemonRestApiPathFactory.createUsedPath(condition, userId, groupId);
        queryRemoteDataSource(HttpMethod.GET, path, dict, authorization, clazz, callback, error);
    }


    @Override
    public <T> void cusedDetail(String condition, String userId, String groupId, Map<String, Object> dict, String authorization, Class<T> clazz, HttpSuccess<T> callback, HttpError error) {
        String path = LemonRestApiPathFactory.createCUsedPath(condition, userId, groupId);
        queryRemoteDataSource(HttpMethod.GET, path, dict, authorization, clazz, callback, error);
    }


    @Override
    public <T> void storyUsedDetail(String condition, String userId, String groupId, Map<String, Object> dict, String authorization, Class<T> clazz, HttpSuccess<T> callback, HttpError error) {
        String path = LemonRestApiPathFactory.createStoryUsedPath(condition, userId, groupId);
        queryRemoteDataSource(HttpMethod.GET, path, dict, authorization, clazz, callback, error);
    }


    /**
     * Builds its path with createUsedPath, the same factory call usedDetail makes, so the two send
     * identical requests for the same arguments.
     */
    @Override
    public <T> void dayUsedDetail(String condition, String userId, String groupId, Map<String, Object> dict, String authorization, Class<T> clazz, HttpSuccess<T> callback, HttpError error) {
        String path = LemonRestApiPathFactory.createUsedPath(condition, userId, groupId);
        queryRemoteDataSource(HttpMethod.GET, path, dict, authorization, clazz, callback, error);
    }


    @Override
    public <T> void statisticsByStory(String condition, String userId, String groupId, Map<String, Object> dict, String authorization, Class<T> clazz, HttpSuccess<T> callback, HttpError error) {
        String path = LemonRestApiPathFactory.createStatisticsByStoryPath(condition, userId, groupId);
        queryRemoteDataSource(HttpMethod.GET, path, dict, authorization, clazz, callback, error);
    }


    @Override
    public <T> void prizeDetail(Map<String, Object> dict, String authorization, Class<T> clazz, HttpSuccess<T> callback, HttpError error) {
        String path = LemonRestApiPathFactory.createPrizeDetailPath();
        queryRemoteDataSource(HttpMethod.GET, path, dict, authorization, clazz, callback, error);
    }


    /**
     * A GET keyed by userId in the path, with dict as query parameters.
     */
    @Override
    public <T> void consumeSum(String userId, Map<String, Object> dict, String authorization, Class<T> clazz, HttpSuccess<T> callback, HttpError error) {
        String path = LemonRestApiPathFactory.createConsumeSumPath(userId);
        queryRemoteDataSource(HttpMethod.GET, path, dict, authorization, clazz, callback, error);
    }


    @Override
    public <T> void priceConsumeList(String condition, String userId, String groupId, Map<String, Object> dict, String authorization, Class<T> clazz, HttpSuccess<T> callback, HttpError error) {
        String path = LemonRestApiPathFactory.createPriceConsumeListPath(condition, userId, groupId);
        queryRemoteDataSource(HttpMethod.GET, path, dict, authorization, clazz, callback, error);
    }


    /**
     * condition, userId, start and limit are all built into the path; dict becomes query
     * parameters.
     */
    @Override
    public <T> void personalPriceConsumeList(String condition, String userId, String start, String limit, Map<String, Object> dict, String authorization, Class<T> clazz, HttpSuccess<T> callback, HttpError error) {
        String path = LemonRestApiPathFactory.createPersonalPriceConsumeListPath(condition, userId, start, limit);
        queryRemoteDataSource(HttpMethod.GET, path, dict, authorization, clazz, callback, error);
    }


    /**
     * A POST with dict as the JSON body; cardMinus sends the same shape to its own path.
     */
    @Override
    public <T> void  cardAdd(String userId, Map<String, Object> dict, String authorization, Class<T> clazz, HttpSuccess<T> callback, HttpError error) {
        String path = LemonRestApiPathFactory.createCardAddPath(userId);
        queryRemoteDataSource(HttpMethod.POST, path, dict, authorization, clazz, callback, error);
    }


    @Override
    public <T> void cardMinus(String userId, Map<String, Object> dict, String authorization, Class<T> clazz, HttpSuccess<T> callback, HttpError error) {
        String path = LemonRestApiPathFactory.createCardMinusPath(userId);
        queryRemoteDataSource(HttpMethod.POST, path, dict, authorization, clazz, callback, error);
    }

    /**
     * A PUT with dict as the JSON body, unlike cardAdd and cardMinus, which use POST.
     */
    @Override
    public <T> void cardRename(String userId, Map<String, Object> dict, String authorization, Class<T> clazz, HttpSuccess<T> callback, HttpError error) {
        String path = LemonRestApiPathFactory.createCardRenamePath(userId);
        queryRemoteDataSource(HttpMethod.PUT, path, dict, authorization, clazz, callback, error);
    }



    /**
     * Observer of login outcomes. It receives (response, null) after a successful userLogin and
     * (null, exception) after a failed one, and (null, exception) when a re-login finds no stored
     * credentials. When it is null, nobody is notified.
     */
    private BiConsumer<Object, Exception> loginListener;

    @Override
    public BiConsumer<Object, Exception> getLoginListener() {
        return loginListener;
    }

    @Override
    public void setLoginListener(BiConsumer<Object, Exception> loginCallBack) {
        this.loginListener = loginCallBack;
    }
}
