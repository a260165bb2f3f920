/*
 * Keeps an Alibaba Cloud OSS client inside an Android service and offers uploads, downloads,
 * deletes and URL helpers to components that bind to it. On creation it asks the backend for
 * temporary STS credentials, saves them in fields and preferences, and then builds the OSS client
 * from the saved endpoint. The same credential provider later fetches fresh credentials
 * synchronously whenever the SDK asks. Every object key is built as requestPath + uid + separator
 * + file name. Results reach callers through TransferListener callbacks tagged with an OPERATION_
 * code. Transfer calls made before the client exists fail early or return without effect, and the
 * batch operations walk their caller's collection one item at a time, removing each item as it
 * succeeds.
 */
package com.evvilio.activity.ucoupon.common.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;
import com.alibaba.sdk.android.oss.common.utils.OSSUtils;
import com.alibaba.sdk.android.oss.model.DeleteObjectRequest;
import com.alibaba.sdk.android.oss.model.DeleteObjectResult;
import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.alibaba.sdk.android.oss.model.GetObjectResult;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.google.gson.Gson;
import com.evvilio.activity.ucoupon.api.CouponApi;
import com.evvilio.activity.ucoupon.app.App;
import com.evvilio.activity.ucoupon.common.config.AppConfig;
import com.evvilio.activity.ucoupon.common.util.PreferenceUtil;
import com.evvilio.network.PlatformPreference;
import com.evvilio.network.callback.HttpError;
import com.evvilio.network.callback.HttpSuccess;
import com.evvilio.network.net.LemonRestApiParameterFactory;
import com.evvilio.network.net.LemonRestApiPathFactory;
import com.evvilio.network.net.RestApi;
import com.evvilio.network.net.RetrofitHelper;
import com.evvilio.network.response.AccessResponse;
import com.evvilio.network.response.AppVersionResponse;

import okhttp3.ResponseBody;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class OSSHttpService extends Service {
    private static final String TAG = OSSHttpService.class.getSimpleName();
    /**
     * Codes passed as the type argument of TransferListener callbacks, so one listener can tell
     * which operation is reporting; on success uploadFile passes the literal 0, which equals
     * OPERATION_UPLOAD.
     */
    public static final int OPERATION_UPLOAD = 0;
    public static final int OPERATION_DELETE = 1;
    public static final int OPERATION_DOWNLOAD = 2;
    public static final int OPERATION_BATCH_DELETE = 3;
    public static final int OPERATION_BATCH_UPLOAD = 4;

    /**
     * Callbacks may arrive on SDK callback threads. In the calls shown, onSuccess gets the file
     * name as its first argument, except batch delete, which passes userId and requestPath in the
     * first two slots, and single delete, which passes nulls.
     */
    public interface TransferListener {
        void onProgress(String fileName, long currentSize, long totalSize);

        void onFailure(Exception exception, int type);

        void onSuccess(String requestPath, String url, String filePath, int type);
    }

    /**
     * Every callback does nothing, so a subclass overrides only the ones it needs.
     */
    public static class NoOpTransferListener implements TransferListener {
        @Override
        public void onSuccess(String fileName, String url, String filePath, int type) {
        }

        @Override
        public void onProgress(String fileName, long currentSize, long totalSize) {
        }

        @Override
        public void onFailure(Exception exception, int type) {
        }
    }

    /**
     * Caches for the STS values; the setters mirror each one into preferences, and the getters
     * reload it whenever the field is null or empty, so the values survive the service being
     * recreated.
     */
    private String accessKeyId = null;
    private String accessKeySecret = null;
    private String securityToken = null;

    private String endpoint = null;
    private String bucketName = null;
    private String expiration = null;

    /**
     * Stays null until initOssClient finds a non-empty endpoint; each transfer method checks it,
     * directly or through doesObjectExist, before use.
     */
    private OSS ossClient;

    /**
     * The SDK calls getFederationToken when it needs credentials to sign a request. The method
     * must return a token directly, so the backend call is made synchronously with execute()
     * rather than through a callback.
     */
    OSSCredentialProvider credentialProvider = new OSSFederationCredentialProvider() {
        @Override
        public OSSFederationToken getFederationToken() {
            Context context = getApplicationContext();
            Log.d(TAG, "OSSHttpService path = " + context.getCacheDir().getAbsolutePath());
            RestApi mRestApiService = RetrofitHelper.getInstance(context, true).createService(RestApi.class);

            String pathService = LemonRestApiPathFactory.createServiceSTSPath();
            // The backend expects the platform login token in the "Token <value>" form in the auth
            // argument.
            String auth = "Token " + PlatformPreference.INSTANCE.getToken();
            Gson gson = new Gson();
            try {
                // 路径中含有转义字符，需要先解码
                ResponseBody body = mRestApiService.get(URLDecoder.decode(pathService, "UTF-8"), auth,
                        LemonRestApiParameterFactory.createStringParameter(null)).execute().body();
                // A null body, a body that Gson maps to null, or a non-zero code all fall through
                // to the cached-credential token below instead of throwing.
                AccessResponse response = body == null ? null : gson.fromJson(body.string(), AccessResponse.class);
                if (response != null && response.getCode() != null && response.getCode() == 0 && response.getData() != null) {
                    // Saving before building the token means the getters below return the new
                    // values, and the endpoint and bucket are refreshed from the same response.
                    saveCredentials(response);
                    Log.d(TAG, "getFederationToken: Expiration=" + getExpiration());
                    return new OSSFederationToken(getAccessKeyId(), getAccessKeySecret(), getSecurityToken(), getExpiration());
                } else if (response != null) {
                    Log.e(TAG, "getFederationToken 获取STS访问权限失败，code=" + response.getCode() + ", message=" + response.getMessage());
                }
                // On any failure the token is built from the last saved values, reloaded from
                // preferences if the fields are empty. The SDK therefore receives whatever
                // credentials were last stored, possibly none, rather than an exception.
                return new OSSFederationToken(getAccessKeyId(), getAccessKeySecret(), getSecurityToken(), getExpiration());
            } catch (IOException e) {
                Log.e(TAG, "catch error getFederationToken 获取STS访问权限失败.", e);
                return new OSSFederationToken(getAccessKeyId(), getAccessKeySecret(), getSecurityToken(), getExpiration());
            }
        }
    };

    private final IBinder binder = new LocalBinder();

    /**
     * Lets a client bound in the same process call getService and use this instance directly.
     */
    public class LocalBinder extends Binder {
        public OSSHttpService getService() {
            return OSSHttpService.this;
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // The same binder object is returned for every bind.
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "onCreate -----------");
        // Starts the asynchronous credential fetch; until it completes, ossClient is null and
        // uploads report "ossClient is null" while deletes return silently.
        fetchStsToken();
    }


    @Override
    public void onDestroy() {
        Log.d(TAG, "service onDestroy -----------");
        super.onDestroy();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.d(TAG, "service onUnbind -----------");
        return super.onUnbind(intent);
    }

    /**
     * Requests a version check for the "other" channel and only logs the response or the error;
     * nothing is stored.
     */
    private void checkAppVersion() {
        CouponApi api = CouponApi.getInstance(this);
        api.checkAppVersion("other", AppVersionResponse.class, new HttpSuccess() {
            @Override
            public void onResponse(Object obj, Integer id) {
                AppVersionResponse response = (AppVersionResponse) obj;
                handleAppVersionResponse(response, id);
            }

            public void handleAppVersionResponse(AppVersionResponse response, Integer id) {
                if (response != null) {
                    Log.d(TAG, "response" + response.toString());
                }
            }
        }, new HttpError() {
            @Override
            public void onError(Exception e, Integer id) {
                Log.d(TAG, "response" + e);
            }
        });
    }

    //获取 Alibaba Access Service Token
    public void fetchStsToken() {
        // Asynchronous counterpart of getFederationToken: it fetches STS credentials through
        // CouponApi and always ends by calling initOssClient, whether the request succeeded,
        // returned a bad code, or failed.
        Log.d(TAG, "getAliServiceSTS -----------");
        CouponApi api = CouponApi.getInstance(this);
        api.getAliStsAccess(AccessResponse.class, new HttpSuccess() {
            @Override
            public void onResponse(Object obj, Integer id) {
                AccessResponse response = (AccessResponse) obj;
                handleAccessResponse(response, id);
            }

            public void handleAccessResponse(AccessResponse response, Integer id) {
                if (response != null) {
                    // Only code 0 with a data block counts as success; anything else keeps the
                    // previously saved credentials.
                    if (response.getCode() != null && response.getCode() == 0 && response.getData() != null) {
                        saveCredentials(response);
                    } else {
                        Log.e(TAG, "获取STS访问权限失败.code=" + response.getCode() + ", message=" + response.getMessage());
                    }
                } else {
                    Log.e(TAG, "获取STS访问权限失败.AccessResponse=null");
                }
                // Building the client even after a failed fetch lets it start from credentials
                // saved by an earlier run; initOssClient returns early if no endpoint was ever
                // saved.
                initOssClient();
            }
        }, new HttpError() {
            @Override
            public void onError(Exception e, Integer id) {
                Log.e(TAG, "获取STS访问权限失败 HttpError ID=" + id);
                // The HTTP error path also builds the client, so a network failure here still
                // leaves a usable client when an endpoint was saved before.
                initOssClient();
            }
        });
    }

    /**
     * Copies all six STS fields from the response into the cached fields and preferences. A null
     * response or a missing data block changes nothing.
     */
    private void saveCredentials(AccessResponse accessResponse) {
        if (accessResponse == null || accessResponse.getData() == null) {
            Log.d(TAG, "AccessResponse 错误");
            return;
        }
        AccessResponse.Data data = accessResponse.getData();
        String key_id = data.getAccess_key_id();
        String key_secret = data.getAccess_key_secret();
        String security_token = data.getSecurity_token();
        String mOssEndPoint = data.getEndpoint();
        String mOssBucketName = data.getBucket_name();
        String expiration = data.getExpiration();

        // The six setters run together, so the keys, token, endpoint, bucket and expiration always
        // come from the same response.
        setAccessKeyId(key_id);
        setAccessKeySecret(key_secret);
        setSecurityToken(security_token);
        setEndpoint(mOssEndPoint);
        setBucketName(mOssBucketName);
        setExpiration(expiration);
        Log.d(TAG, "key_id: " + key_id + "\n" +
                "Endpoint: " + mOssEndPoint + "\n" +
                "bucket_name：" + mOssBucketName + "\n" +
                "Expiration: " + expiration);
    }

    /**
     * Public so callers can rebuild the client; each successful call replaces any earlier
     * ossClient.
     */
    public void initOssClient() {
        Log.d(TAG, "initOSSClient -----------");
        // Without an endpoint no client is built, and ossClient keeps its previous value, which is
        // null on first start.
        if (TextUtils.isEmpty(getEndpoint())) return;
        ClientConfiguration conf = new ClientConfiguration();
        // 15 second connection and socket timeouts, at most 5 requests in flight, and 2 retries
        // after a failed request.
        conf.setConnectionTimeout(15 * 1000);
        conf.setSocketTimeout(15 * 1000);
        conf.setMaxConcurrentRequest(5);
        conf.setMaxErrorRetry(2);
        // No credentials are passed here; the SDK asks credentialProvider when it signs requests,
        // so it may fetch newer credentials than the ones just saved.
        ossClient = new OSSClient(App.getInstance(), getEndpoint(), credentialProvider, conf);
    }


    // 异步上传
    public void uploadFile(final String userId, final String requestPath,
                           final String fileName,
                           final String filePath, final TransferListener listener) {
        // Both fileName and filePath must be non-empty, and the client must exist; otherwise the
        // listener gets onFailure with OPERATION_UPLOAD and nothing is sent.
        if (TextUtils.isEmpty(fileName) || TextUtils.isEmpty(filePath)) {
            if (listener != null)
                listener.onFailure(new Exception("uploadFile error fileName or uploadFilePath is null"), OPERATION_UPLOAD);
            Log.e(TAG, "uploadFile error fileName or uploadFilePath is null");
            return;
        }
        if (ossClient == null) {
            if (listener != null)
                listener.onFailure(new Exception("uploadFile error ossClient is null"), OPERATION_UPLOAD);
            Log.e(TAG, "uploadFile error ossClient is null");
            return;
        }
        // Example: userId "42", requestPath "avatar/" and fileName "b.png" give key
        // "avatar/42/b.png"; requestPath must carry its own trailing separator.
        final String objectKey = buildObjectKey(userId, requestPath, fileName);
        PutObjectRequest put = new PutObjectRequest(getBucketName(),
                objectKey,
                filePath);
        Log.d(TAG, "uploadBucketFile mOssBucketName=" + getBucketName() + ",requestPath=" + objectKey + "\nuploadFilePath=" + filePath + ",fileName=" + fileName + ",ossPath=" + requestPath);
        // Progress is reported under the plain fileName, not the object key.
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                if (listener != null) {
                    listener.onProgress(fileName, currentSize, totalSize);
                }
            }
        });

        ossClient.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                // The URL is rebuilt from the same arguments through getBucketUrl rather than read
                // from the result, so it is the client-based URL for this key.
                String bucketUrl = getBucketUrl(userId, requestPath, fileName);
                if (listener != null) {
                    if (!TextUtils.isEmpty(bucketUrl)) {
                        Log.d(TAG, "uploadFile Upload Success bucketUrl:" + bucketUrl);
                        listener.onSuccess(fileName, bucketUrl, filePath, 0);
                    } else {
                        listener.onFailure(new Exception("bucketUrl error is null"), OPERATION_UPLOAD);
                    }
                }
            }

            // If the SDK supplies both exceptions, the listener hears onFailure twice, the client
            // error first.
            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // 请求异常
                if (clientExcepion != null) {
                    // 本地异常如网络异常等
                    clientExcepion.printStackTrace();
                    if (listener != null) {
                        listener.onFailure(clientExcepion, OPERATION_UPLOAD);
                    }
                }
                if (serviceException != null) {
                    // 服务异常
                    if (listener != null)
                        listener.onFailure(serviceException, OPERATION_UPLOAD);
                }
            }
        });
    }

    // 异步批量上传
    public void uploadFiles(final String userId, final String requestPath,
                            final Map<String, String> fileMap,
                            final TransferListener listener) {
        // Keys are local file paths and values are names in OSS. A null or empty map, or one with
        // more than 21 entries, is rejected with only a log line and no listener callback.
        if (fileMap == null || fileMap.isEmpty() || fileMap.size() > 21) {
            Log.e(TAG, "upload Batch File uploadList is empty or size more than 21");
            return;
        }
        // Checked on every recursive call, so a client lost mid-batch reports
        // OPERATION_BATCH_UPLOAD failure for the rest.
        if (ossClient == null) {
            if (listener != null)
                listener.onFailure(new Exception("uploadFiles error ossClient is null"), OPERATION_BATCH_UPLOAD);
            Log.e(TAG, "uploadFiles error ossClient is null");
            return;
        }
        Log.d(TAG, "uploadBucketFile: count=" + fileMap.size());
        // Only the first entry from the iterator is handled per call; the rest wait for this
        // upload to succeed, so files go up one after another rather than in parallel.
        Iterator<Map.Entry<String, String>> it = fileMap.entrySet().iterator();
        //先从多个HashMap数据里取出一个，然后进行上传，递归调用
        if (it.hasNext()) {
            Map.Entry<String, String> entry = it.next();
            final String uploadFilePath = entry.getKey();
            final String fileName = entry.getValue();
            // An entry with an empty path or name is dropped from the caller's map and the next
            // one is tried; if that empties the map, the recursive call ends at the size check.
            if (TextUtils.isEmpty(uploadFilePath) || TextUtils.isEmpty(fileName)) {
                fileMap.remove(uploadFilePath);
                uploadFiles(userId, requestPath, fileMap, listener);
                return;
            }
            final String objectKey = buildObjectKey(userId, requestPath, fileName);
            PutObjectRequest put = new PutObjectRequest(getBucketName(),
                    objectKey, uploadFilePath);
            Log.d(TAG, "batch upload  fileNameInOss=" + fileName);
            ossClient.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                @Override
                public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                    String bucketUrl = getBucketUrl(userId, requestPath, fileName);
                    Log.d(TAG, "uploadFile Upload Success " + bucketUrl);
                    // Removing the finished entry is what moves the chain forward, so the map must
                    // be mutable. The next upload starts before the listener hears about this one,
                    // and no separate callback follows the last file.
                    fileMap.remove(uploadFilePath);
                    if (!fileMap.isEmpty()) {
                        uploadFiles(userId, requestPath, fileMap, listener);
                    }
                    if (listener != null) {
                        if (!TextUtils.isEmpty(bucketUrl))
                            listener.onSuccess(fileName, bucketUrl, uploadFilePath, OPERATION_BATCH_UPLOAD);
                        else
                            listener.onFailure(new Exception("bucketUrl error is null"), OPERATION_BATCH_UPLOAD);
                    }
                }

                @Override
                public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                    // 请求异常
                    if (clientExcepion != null) {
                        // 本地异常如网络异常等
                        clientExcepion.printStackTrace();
                        Log.e(TAG, "clientException:" + clientExcepion.getMessage());
                        if (listener != null) {
                            listener.onFailure(clientExcepion, OPERATION_BATCH_UPLOAD);
                        }
                    }
                    if (serviceException != null) {
                        // 服务异常
                        Log.e(TAG, "ErrorCode:" + serviceException.getErrorCode());
                        Log.e(TAG, "RequestId:" + serviceException.getRequestId());
                        Log.e(TAG, "HostId:" + serviceException.getHostId());
                        Log.e(TAG, "RawMessage:" + serviceException.getRawMessage());
                        if (listener != null)
                            listener.onFailure(serviceException, OPERATION_BATCH_UPLOAD);
                    }
                }
            });
        }
    }

    public void downloadFile(final String userId, final String requestPath,
                             final String fileName,
                             final TransferListener listener) {
        // fileName must not be null, since buildObjectKey calls startsWith on it.
        final String objectKey = buildObjectKey(userId, requestPath, fileName);
        // doesObjectExist returns false when ossClient is null, so this branch never uses a null
        // client, and the else branch reports that case as a missing object.
        if (doesObjectExist(objectKey)) {
            GetObjectRequest get = new GetObjectRequest(getBucketName(),
                    objectKey.toString());
            ossClient.asyncGetObject(get, new OSSCompletedCallback<GetObjectRequest, GetObjectResult>() {
                @Override
                public void onSuccess(GetObjectRequest request, GetObjectResult result) {
                    Log.d(TAG, "downloadBucketFile onSuccess");
                    // Runs inside the SDK completion callback, so the file is written on whatever
                    // thread the SDK uses for that callback, not on the caller's thread.
                    writeDownloadStream(result, fileName, getBucketUrl(userId, requestPath, fileName), listener);
                }

                @Override
                public void onFailure(GetObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                    // 请求异常
                    if (clientExcepion != null) {
                        // 本地异常如网络异常等
                        clientExcepion.printStackTrace();
                        if (listener != null) {
                            listener.onFailure(clientExcepion, OPERATION_DOWNLOAD);
                        }
                    }
                    if (serviceException != null) {
                        // 服务异常
                        Log.e(TAG, "downloadBucketFile ErrorCode:" + serviceException.getErrorCode());
                        Log.e(TAG, "downloadBucketFile RequestId:" + serviceException.getRequestId());
                        Log.e(TAG, "downloadBucketFile HostId:" + serviceException.getHostId());
                        Log.e(TAG, "downloadBucketFile RawMessage:" + serviceException.getRawMessage());
                        if (listener != null)
                            listener.onFailure(serviceException, OPERATION_DOWNLOAD);
                    }
                }
            });
        } else {
            if (listener != null) {
                listener.onFailure(new Exception("图片不存在"), OPERATION_DOWNLOAD);
            }
        }
    }

    /**
     * Copies the object stream to a local file and reports its absolute path; the listener hears
     * onSuccess only after the whole stream is written and flushed.
     */
    private void writeDownloadStream(GetObjectResult downloadResult, String fileName, String httpBucketUrl, TransferListener listener) {
        int bufferSize = 1024 * 4;
        if (downloadResult.getObjectContent() == null) {
            if (listener != null) {
                listener.onFailure(new Exception("result.getObjectContent is null"), OPERATION_DOWNLOAD);
            }
            Log.e(TAG, "result.getObjectContent is null");
            return;
        }
        File downloadFileFolder;
        // Names ending in "mp3" go to the app download directory and all others to the image
        // directory; the test is on the raw suffix, so a name without a dot before "mp3" also
        // qualifies.
        if (fileName.endsWith("mp3"))
            downloadFileFolder = new File(AppConfig.getDownloadDir(App.getInstance()));//文件夹路径
        else {
            downloadFileFolder = new File(AppConfig.getImageDir());
        }
        if (!downloadFileFolder.exists()) {
            downloadFileFolder.mkdirs();
        }
        InputStream in = downloadResult.getObjectContent();
        FileOutputStream out = null;
        byte[] buffer = new byte[bufferSize];
        try {
            long total = downloadResult.getContentLength();
            Log.d(TAG, "total------>" + total + "thread name=" + Thread.currentThread().getName());
            long count = 0;
            // An existing file with the same name is overwritten, because FileOutputStream
            // truncates by default.
            File downloadFile = new File(downloadFileFolder, fileName);
            out = new FileOutputStream(downloadFile);
            // count holds the bytes read in one chunk of at most 4096, and -1 ends the loop; total
            // is only logged and does not bound the copy.
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, (int) count);
            }
            out.flush();
            if (listener != null) {
                listener.onSuccess(fileName, httpBucketUrl, downloadFile.getAbsolutePath(), OPERATION_DOWNLOAD);
            }
        } catch (IOException e) {
            Log.d(TAG, e.toString());
            if (listener != null) {
                listener.onFailure(e, OPERATION_DOWNLOAD);
            }
        } finally {
            // Both streams are closed here whether the copy succeeded or not; a close error is
            // only logged and does not reach the listener.
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                Log.d(TAG, e.toString());
            }
        }
    }

    // 判断文件是否存在
    public boolean doesObjectExist(String objectKey) {
        // Returns only after the SDK existence check completes, so each download, delete and
        // signed URL costs a round trip first. A ClientException or ServiceException is logged and
        // returned as false, the same result as a missing object.
        try {
            if (ossClient != null && ossClient.doesObjectExist(getBucketName(), objectKey)) {
                Log.d(TAG, "object exist.");
                return true;
            } else {
                Log.e(TAG, "object does not exist." + objectKey);
                return false;
            }
        } catch (ClientException e) {
            Log.e(TAG, "checkBucketFileExist ClientException:", e);
        } catch (ServiceException e) {
            Log.e(TAG, "checkBucketFileExist ErrorCode:" + e.getErrorCode());
            Log.e(TAG, "checkBucketFileExist RequestId:" + e.getRequestId());
            Log.e(TAG, "checkBucketFileExist HostId:" + e.getHostId());
            Log.e(TAG, "checkBucketFileExist RawMessage:" + e.getRawMessage());
        }
        return false;
    }


    // 异步删除文件,文件路径：requestPath + uid/fileName
    public void deleteFile(final String userId, final String requestPath, final String fileName,
                           final TransferListener listener) {
        // With no client the method returns without calling the listener; a missing object also
        // ends it silently.
        if (ossClient == null) {
            return;
        }

        final String objectKey = buildObjectKey(userId, requestPath, fileName);
        if (doesObjectExist(objectKey)) {
            DeleteObjectRequest delete = new DeleteObjectRequest(getBucketName(), objectKey);
            ossClient.asyncDeleteObject(delete, new OSSCompletedCallback<DeleteObjectRequest, DeleteObjectResult>() {
                @Override
                public void onSuccess(DeleteObjectRequest request, DeleteObjectResult result) {
                    Log.d("asyncCopyAndDelObject", "success!");
                    if (listener != null) {
                        // Success carries no file name, URL or path, only OPERATION_DELETE.
                        listener.onSuccess(null, null, null, OPERATION_DELETE);
                    }
                }

                @Override
                public void onFailure(DeleteObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                    // 请求异常
                    if (clientExcepion != null) {
                        // 本地异常如网络异常等
                        clientExcepion.printStackTrace();
                        if (listener != null)
                            listener.onFailure(clientExcepion, OPERATION_DELETE);
                    }
                    if (serviceException != null) {
                        // 服务异常
                        Log.e(TAG, "deleteBucketFile ErrorCode:" + serviceException.getErrorCode());
                        Log.e(TAG, "deleteBucketFile RequestId:" + serviceException.getRequestId());
                        Log.e(TAG, "deleteBucketFile HostId:" + serviceException.getHostId());
                        Log.e(TAG, "deleteBucketFile RawMessage:" + serviceException.getRawMessage());
                        if (listener != null)
                            listener.onFailure(serviceException, OPERATION_DELETE);
                    }
                }
            });
        }
    }


    // 异步批量删除文件,文件路径：requestPath + uid
    public void deleteFiles(final String userId, final String requestPath, final List<String> fileNames, final TransferListener listener) {
        // With no client, or with a null or empty list, the method returns without calling the
        // listener.
        if (ossClient == null) {
            return;
        }
        if (fileNames == null || fileNames.size() == 0) return;
        // Only the head of the list is deleted per call. Example: ["a.png", "b.png"] deletes
        // "a.png", removes it, then recurses to delete "b.png", and the listener hears once, after
        // the list is empty. The list must be mutable.
        final String objectKey = buildObjectKey(userId, requestPath, fileNames.get(0));

        // If the current head does not exist, the chain stops with no callback, leaving it and
        // every later name in the list.
        if (doesObjectExist(objectKey)) {
            DeleteObjectRequest delete = new DeleteObjectRequest(getBucketName(), objectKey);
            ossClient.asyncDeleteObject(delete, new OSSCompletedCallback<DeleteObjectRequest, DeleteObjectResult>() {
                @Override
                public void onSuccess(DeleteObjectRequest request, DeleteObjectResult result) {
                    Log.d(TAG, "批量删除 success! " + fileNames.get(0));
                    fileNames.remove(0);
                    if (fileNames.size() == 0) {
                        // The final success passes userId and requestPath in the slots that
                        // single-file callbacks use for file name and URL.
                        if (listener != null)
                            listener.onSuccess(userId, requestPath, null, OPERATION_BATCH_DELETE);
                    } else {
                        deleteFiles(userId, requestPath, fileNames, listener);
                    }
                }

                @Override
                public void onFailure(DeleteObjectRequest request, ClientException clientException, ServiceException serviceException) {
                    // 请求异常
                    if (clientException != null) {
                        // 本地异常如网络异常等
                        clientException.printStackTrace();
                        if (listener != null)
                            listener.onFailure(clientException, OPERATION_BATCH_DELETE);
                    }
                    if (serviceException != null) {
                        // 服务异常
                        Log.e(TAG, "批量删除 ErrorCode:" + serviceException.getErrorCode());
                        Log.e(TAG, "批量删除 RequestId:" + serviceException.getRequestId());
                        Log.e(TAG, "批量删除 HostId:" + serviceException.getHostId());
                        Log.e(TAG, "批量删除 RawMessage:" + serviceException.getRawMessage());
                        if (listener != null)
                            listener.onFailure(serviceException, OPERATION_BATCH_DELETE);
                    }
                }
            });
        }
    }

    // 获取 bucket public URL
    public String getPublicUrl(final String uid, final String requestPath, final String fileName) {
        // An empty or null fileName yields null.
        if (TextUtils.isEmpty(fileName))
            return null;
        // Any value starting with "http" is treated as a complete URL and returned unchanged,
        // which also covers "https".
        if (fileName.startsWith("http") || fileName.startsWith("https"))
            return fileName;
        String iconUrl = null;
        String requestObjectKey = buildObjectKey(uid, requestPath, fileName);
        // With a client the URL comes from objectUrl; without one it is assembled from the saved
        // endpoint, using "/" where buildObjectKey uses File.separator, which is also "/" on
        // Android.
        if (ossClient != null) {
            String bucketPublicURL = objectUrl(requestObjectKey);
            iconUrl = bucketPublicURL;
        } else {
            //备用返回方法，如果ossClient为空
            String fallbackUrl = "http://files." + getEndpoint() + "/" + requestPath + uid + "/" + fileName;
            iconUrl = fallbackUrl;
        }
        Log.d(TAG, "shareBucketPubUrl requestPath=" + requestObjectKey + " ,iconUrl=" + iconUrl + " ,uid=" + uid + " ,fileName=" + fileName);
        return iconUrl;
    }

    // 获取 bucket URL
    public String getBucketUrl(final String uid, final String requestPath, final String fileName) {
        // Same rules as getPublicUrl for empty and http-prefixed names and for the client-based
        // URL.
        if (TextUtils.isEmpty(fileName))
            return null;
        if (fileName.startsWith("http") || fileName.startsWith("https"))
            return fileName;
        String bucketUrl = null;
        String requestObjectKey = buildObjectKey(uid, requestPath, fileName);
        if (ossClient != null) {
            bucketUrl = objectUrl(requestObjectKey);
            Log.d(TAG, "shareBucketPubUrl2: " + bucketUrl);
            return bucketUrl;
        } else {
            //备用返回方法
            String fallbackUrl = "http://files.example/" + requestPath + uid + "/" + fileName;
            // Without a client the URL uses a fixed host prefix instead of the saved endpoint,
            // unlike getPublicUrl.
            bucketUrl = fallbackUrl;
        }
        return bucketUrl;
    }

    /**
     * The one place a public object URL is built. OSS SDK 2.9.5 sends PUT/HEAD/GET for an endpoint
     * that is not an *.aliyuncs.com host (a CNAME such as http://localhost:8123) to
     * endpoint + "/" + key, keeping the port, but its presignPublicObjectURL drops the port; such
     * endpoints therefore get the PUT URL here. (An IP endpoint fails in 2.9.5: null Host header.)
     */
    private String objectUrl(String objectKey) {
        // Example: an endpoint "E" whose host is not an OSS origin and key "avatar/42/b.png" give
        // "E/avatar/42/b.png". The saved endpoint needs a scheme for Uri.getHost to return a host.
        if (OSSUtils.isOssOriginHost(Uri.parse(getEndpoint()).getHost()))
            return ossClient.presignPublicObjectURL(getBucketName(), objectKey);
        return getEndpoint() + "/" + objectKey;
    }

    // 获取带签名的URL
    public String getSignedUrl(final String uid, final String requestPath, final String fileName, final int timeoutSeconds) {
        // Returns null for an empty name, a missing object, no client, or a signing failure; a
        // name starting with "http" is returned as is. timeoutSeconds is how long the signed URL
        // stays valid.
        if (TextUtils.isEmpty(fileName))
            return null;
        if (fileName.startsWith("http") || fileName.startsWith("https"))
            return fileName;
        String url = null;
        String requestObjectKey = buildObjectKey(uid, requestPath, fileName);

        try {
            // The existence check also guards against a null client, so
            // presignConstrainedObjectURL runs only when a client exists.
            if (doesObjectExist(requestObjectKey))
                url = ossClient.presignConstrainedObjectURL(getBucketName(), requestObjectKey, timeoutSeconds);
        } catch (ClientException e) {
            e.printStackTrace();
        }
        return url;
    }


    /**
     * fileName must be non-null; uid and requestPath are concatenated as given.
     */
    private String buildObjectKey(final String uid, final String requestPath, final String fileName) {
        final String fileNameInOss;
        // For a name starting with "http" whose last segment is "b.png", only "b.png" is kept, so
        // full URLs and bare names map to the same key.
        if (fileName.startsWith("http")) {
            fileNameInOss = fileName.substring(fileName.lastIndexOf("/") + 1);
        } else {
            fileNameInOss = fileName;
        }
        // Nothing is inserted between requestPath and uid, and a null uid or requestPath becomes
        // the text "null" through string concatenation.
        String objectKey = requestPath
                + uid + File.separator + fileNameInOss;
        return objectKey;
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Asks the system to recreate the service after its process is killed; recreation runs
        // onCreate again and refetches credentials.
        return 1; // START_STICKY
    }


    /**
     * Each getter follows the same pattern: an empty field is refilled from preferences on every
     * call, so an empty stored value is re-read each time rather than cached.
     */
    public String getAccessKeyId() {
        if (TextUtils.isEmpty(accessKeyId)) {
            accessKeyId = PreferenceUtil.getString(this, "access_key_id");
        }
        return accessKeyId;
    }

    /**
     * Each setter updates the cache and its preference key together; saveCredentials is the caller
     * in the code shown.
     */
    public void setAccessKeyId(String accessKeyId) {
        this.accessKeyId = accessKeyId;
        PreferenceUtil.putString(this, "access_key_id", accessKeyId);
    }

    public String getAccessKeySecret() {
        if (TextUtils.isEmpty(accessKeySecret)) {
            accessKeySecret = PreferenceUtil.getString(this, "access_key_secret");
        }
        return accessKeySecret;
    }

    public void setAccessKeySecret(String accessKeySecret) {
        this.accessKeySecret = accessKeySecret;
        PreferenceUtil.putString(this, "access_key_secret", accessKeySecret);
    }

    public String getSecurityToken() {
        if (TextUtils.isEmpty(securityToken)) {
            securityToken = PreferenceUtil.getString(this, "security_token");
        }
        return securityToken;
    }

    public void setSecurityToken(String securityToken) {
        this.securityToken = securityToken;
        PreferenceUtil.putString(this, "security_token", securityToken);
    }

    public String getEndpoint() {
        if (TextUtils.isEmpty(endpoint)) {
            endpoint = PreferenceUtil.getString(this, "endpoint");
        }
        return endpoint;
    }

    public void setEndpoint(String endpoint) {
        this.endpoint = endpoint;
        PreferenceUtil.putString(this, "endpoint", endpoint);
    }

    /**
     * Uses the "bucket_name" preference key, which getBucketName reads back.
     */
    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
        PreferenceUtil.putString(this, "bucket_name", bucketName);
    }

    public String getBucketName() {
        if (TextUtils.isEmpty(bucketName)) {
            bucketName = PreferenceUtil.getString(this, "bucket_name");
        }
        return bucketName;
    }

    /**
     * The expiration text is passed unchanged into every OSSFederationToken built by the
     * credential provider.
     */
    public void setExpiration(String expiration) {
        this.expiration = expiration;
        PreferenceUtil.putString(this, "expiration", expiration);
    }

    public String getExpiration() {
        if (TextUtils.isEmpty(expiration)) {
            expiration = PreferenceUtil.getString(this, "expiration");
        }
        return expiration;
    }
}
