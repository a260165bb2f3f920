/*
 * Shows a user avatar or an activity background image and lets the user replace it. The chooser
 * dialog opens the camera or the gallery, each behind its runtime permission. The returned image
 * goes through startCrop into CropActivity, and the crop result is decoded into avatarBitmap,
 * written to a file by saveBitmap and uploaded by uploadAvatar. When the upload succeeds, the URL
 * in iconUrl is sent to userUpdate or, when the title equals the activity_bg string, to
 * updateActivity for the activity id. The title therefore selects both the crop shape and the
 * server call.
 */
package com.evvilio.activity.ucoupon.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.kevin.crop.UCrop;
import com.lorvinix.library.util.ScreenUtils;
import com.evvilio.activity.ucoupon.R;
import com.evvilio.activity.ucoupon.api.CouponApi;
import com.evvilio.activity.ucoupon.app.App;
import com.evvilio.activity.ucoupon.common.base.BaseActivity;
import com.evvilio.activity.ucoupon.common.dialog.BottomSheetDialog;
import com.evvilio.activity.ucoupon.common.service.OSSHttpService;
import com.evvilio.activity.ucoupon.common.util.FileNameUtils;
import com.evvilio.activity.ucoupon.common.util.ImageUtils;
import com.evvilio.activity.ucoupon.common.util.PicassoUtil;
import com.evvilio.activity.ucoupon.common.util.ToastUtil;
import com.evvilio.network.PlatformPreference;
import com.evvilio.network.callback.HttpError;
import com.evvilio.network.callback.HttpSuccess;
import com.evvilio.network.response.Response;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;

public class ModifyAvatarActivity extends BaseActivity {
    public static final String EXTRA_USER_ICON = "userIcon";
    public static final String EXTRA_MODIFY_AVATAR_ENABLE = "KEY_MODIFY_AVATAR_ENABLE";
    public static final String EXTRA_TITLE = "KEY_TITLE";
    public static final String EXTRA_AID = "KEY_AID";
    public static final String EXTRA_UID = "KEY_UID";

    private static final String TAG = "ModifyAvatarActivity";

    /**
     * REQUEST_CODE_PICK and REQUEST_CODE_AVATAR tell the gallery and camera results apart in
     * onActivityResult. REQUEST_CODE_AVATAR is also the request code used by start and the result
     * code returned by the back button.
     */
    private static final int REQUEST_CODE_PICK = 0;
    public static final int REQUEST_CODE_AVATAR = 1;
    /**
     * onRequestPermissionsResult matches this storage request as the literal 101. The repeated
     * camera request uses the literal 102.
     */
    private static final int REQUEST_PERMISSION_STORAGE = 101;

    /**
     * Last decoded crop result, kept so that onDestroy can recycle it.
     */
    private Bitmap avatarBitmap;

    /**
     * captureUri is the content URI handed to the camera, and captureFile is the same location as
     * a File. openCamera assigns both together, and deleteCaptureFile removes the file after a
     * crop ends.
     */
    private Uri captureUri;
    private File captureFile;
    private Uri cropUri;
    TextView titleView;
    ImageView userIconView;
    Button modifyButton;

    private BottomSheetDialog dialog;

    /**
     * iconUrl holds the uploaded image URL from the upload callback. Both server updates and the
     * back-button result report it, and it stays null until an upload succeeds.
     */
    private String iconUrl;
    private String userIcon;
    /**
     * A non-empty aid turns off the full-width square layout and the back-button result, and it is
     * the activity id sent to updateActivity. uid is only used to load the current image.
     */
    private String aid;
    private String uid;
    private String title;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_avatar);

        titleView = (TextView) findViewById(R.id.title);
        userIconView = (ImageView) findViewById(R.id.user_icon);
        modifyButton = (Button) findViewById(R.id.modify_btn);

        initData();
    }

    private void initData() {
        dialog = new BottomSheetDialog(this);
        // Every crop writes to the same cache file, so each new crop overwrites the previous
        // output.
        cropUri = Uri.fromFile(new File(getCacheDir(), "cropImage.jpg"));

        Intent intent = getIntent();
        // These defaults apply when the intent is null: modifying is allowed and the title is the
        // user_avatar string.
        boolean modifyEnable = true;
        title = getString(R.string.user_avatar);
        if (intent != null) {
            userIcon = intent.getStringExtra(EXTRA_USER_ICON);
            modifyEnable = intent.getBooleanExtra(EXTRA_MODIFY_AVATAR_ENABLE, true);
            String t = intent.getStringExtra(EXTRA_TITLE);
            if (!TextUtils.isEmpty(t)) {
                title = t;
            }
            aid = intent.getStringExtra(EXTRA_AID);
            // A missing or empty uid extra falls back to the logged-in user id from
            // PlatformPreference.
            uid = TextUtils.isEmpty(intent.getStringExtra(EXTRA_UID)) ? PlatformPreference.INSTANCE.getUserId() : intent.getStringExtra(EXTRA_UID);
        }
        titleView.setText(title);

        if (!modifyEnable) {
            modifyButton.setVisibility(View.INVISIBLE);
        }
        Log.d(TAG, "userIcon:" + userIcon + ", mUid=" + uid);
        // When an image exists and there is no aid, the view is resized to a square as wide as the
        // screen (for example 1080x1080 on a 1080-pixel-wide screen) with the user default icon as
        // placeholder. With an aid, the layout size is kept and a generic default image is used.
        if (!TextUtils.isEmpty(userIcon)) {
            if (TextUtils.isEmpty(aid)) {
                int screenWidth = ScreenUtils.getScreenWidth(this);
                ViewGroup.LayoutParams params = userIconView.getLayoutParams();
                params.width = screenWidth;
                params.height = screenWidth;
                userIconView.setLayoutParams(params);

                PicassoUtil.loadAvatar(this, uid, userIcon, userIconView, R.drawable.user_default_icon);
            } else {
                PicassoUtil.loadAvatar(this, uid, userIcon, userIconView, R.drawable.ic_default);
            }
        } else {
            // With no existing image the chooser opens at once, unless editing is disabled, in
            // which case the screen only shows the title.
            if (modifyEnable) {
                showChooseDialog();
            }
        }

        // The title is inserted into a format string, so the button label differs between avatar
        // and background.
        modifyButton.setText(getString(R.string.modify_image, title));

        // The camera permission is requested on entry; openCamera asks again (102) if it was denied.
        requestPermission(Manifest.permission.CAMERA, REQUEST_CODE_AVATAR);
    }

    /**
     * The request is made only when the permission is missing. The system reports the outcome to
     * onRequestPermissionsResult under requestCode.
     */
    private void requestPermission(String permission, int requestCode) {
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
        }
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                // Only when aid is empty does back set a result. It uses REQUEST_CODE_AVATAR (1)
                // as the result code rather than RESULT_OK and puts the uploaded URL under
                // icon_path, which is null if nothing was uploaded.
                if (TextUtils.isEmpty(aid)) {
                    Intent intent = new Intent();
                    intent.putExtra("icon_path", iconUrl);
                    Log.d(TAG, "iconUri:" + iconUrl);
                    setResult(REQUEST_CODE_AVATAR, intent);
                }

                finish();
                break;
            case R.id.modify_btn:
                showChooseDialog();
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only 101 and 102 are handled, and a grant resumes the action that asked for it. The
        // camera request made on entry uses code 1, which falls to the default branch, so granting
        // it opens nothing.
        switch (requestCode) {
            case 101:
                //如果请求被取消了，那么结果数组是空的
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openGallery();
                }
                break;
            case 102: {
                //如果请求被取消了，那么结果数组是空的
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openCamera();
                }
            }
            break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * choose picture dialog
     */
    private void showChooseDialog() {

        // Labels and listeners are set again on every call, so the single dialog created in
        // initData is reused. The top item opens the camera and the centre item opens the gallery.
        dialog.setTopText("拍照");
        dialog.setCenterText("从手机相册选择");
        dialog.setCancelText("取消");
        dialog.setTopClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCamera();
            }
        });
        dialog.setCenterClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openGallery();
            }
        });
        dialog.setCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * open the camera
     */
    private void openCamera() {
        // Without camera permission this asks with code 102 and returns.
        // onRequestPermissionsResult calls openCamera again once the permission is granted.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            requestPermission(Manifest.permission.CAMERA, 102);
            return;
        }
        String storageState = Environment.getExternalStorageState();
        // The photo goes to photo.jpg at the root of external storage when it is mounted,
        // otherwise to the app cache directory. Either path must be covered by the FileProvider's
        // configured paths, or getUriForFile throws.
        if (storageState.equals(Environment.MEDIA_MOUNTED)) {
            File savedir = new File(Environment.getExternalStorageDirectory(), "photo.jpg");
            captureUri = FileProvider.getUriForFile(this, "com.evvilio.lemon.fileprovider", savedir);
            captureFile = savedir;

        } else {
            File savedir = new File(getCacheDir(), "photo.jpg");
            captureUri = FileProvider.getUriForFile(this, "com.evvilio.lemon.fileprovider", savedir);
            captureFile = savedir;
        }

        //调用系统的拍照功能
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // If no app can handle the capture intent, nothing is started.
        if (intent.resolveActivity(getPackageManager()) != null) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, captureUri);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // The output is a content URI, so each app that can take the picture is granted read
            // and write access to it before launch.
            List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            for (ResolveInfo resolveInfo : resInfoList) {
                String packageName = resolveInfo.activityInfo.packageName;
                grantUriPermission(packageName, captureUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            startActivityForResult(intent, REQUEST_CODE_AVATAR);
        }

    }

    /**
     * open the gallery
     */
    private void openGallery() {
        String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE};
        // Without read permission this call only asks for it and returns; the gallery opens from
        // onRequestPermissionsResult (101) once it is granted.
        if (ActivityCompat.checkSelfPermission(this, perms[0]) != PackageManager.PERMISSION_GRANTED) {
            requestPermission(perms[0], REQUEST_PERMISSION_STORAGE);
            return;
        }

        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, REQUEST_CODE_PICK);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are handled. Picker and camera results both go to startCrop, and
        // the crop screen reports back under codes 69 and 96.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_PICK:
                    // The gallery returns the chosen image URI in data.
                    startCrop(data.getData());

                    break;
                case REQUEST_CODE_AVATAR:
                    // The camera writes to the EXTRA_OUTPUT location, so the image is read from
                    // captureUri rather than from data.
                    startCrop(captureUri);

                    break;
                // crop finished
                case 69:
                    handleCropResult(data);
                    break;
                // crop failed
                case 96:
                    handleCropError(data);
                    break;
                default:
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Frees the pixel memory of the last decoded bitmap.
        if (avatarBitmap != null) {
            avatarBitmap.recycle();
        }
    }

    public void startCrop(Uri sourceUri) {
        // Background crops use a 4:3 ratio capped at 1080x810 (810 = 1080 * 3 / 4). Every other
        // title crops square at up to 512x512. Both write to cropUri through CropActivity.
        if (TextUtils.equals(title, getString(R.string.activity_bg))) {
            UCrop.of(sourceUri, cropUri)
                    .withAspectRatio(4f, 3f)
                    .withMaxResultSize(1080, 810)
                    .withTargetActivity(CropActivity.class)
                    .start(ModifyAvatarActivity.this);
        } else {
            UCrop.of(sourceUri, cropUri)
                    .withAspectRatio(1f, 1f)
                    .withMaxResultSize(512, 512)
                    .withTargetActivity(CropActivity.class)
                    .start(ModifyAvatarActivity.this);
        }
    }

    private void handleCropResult(Intent result) {
        // The temporary camera photo is removed whether or not the crop succeeded. handleCropError
        // does the same.
        deleteCaptureFile();
        final Uri resultUri = UCrop.getOutput(result);
        if (resultUri != null) {
            try {
                // The cropped file is decoded into memory, then saved again by saveBitmap to get a
                // path for upload, and shown in the image view.
                avatarBitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), resultUri);

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            saveBitmap(avatarBitmap);
            userIconView.setImageBitmap(avatarBitmap);
        } else {
            Toast.makeText(this, "无法剪切选择图片", Toast.LENGTH_SHORT).show();
        }
    }

    private void handleCropError(Intent result) {
        deleteCaptureFile();
        final Throwable cropError = UCrop.getError(result);
        if (cropError != null) {
            Log.e(TAG, "handleCropError: ", cropError);
            Toast.makeText(this, cropError.getMessage(), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(this, "无法剪切选择图片", Toast.LENGTH_SHORT).show();
        }
    }

    private void deleteCaptureFile() {
        // openCamera assigns captureUri and captureFile together, so a non-null URI means
        // captureFile is set. After a gallery-only flow both are null and nothing is deleted.
        if (captureUri != null) {
            File file = captureFile;
            if (file.exists() && file.isFile()) {
                file.delete();
            }
        }
    }

    /**
     * 将文件保存至本地
     *
     * @param bitmap 图片bitmap
     */
    private void saveBitmap(final Bitmap bitmap) {
        Log.e(TAG, "保存图片1");
        String picturePath = ImageUtils.saveBitmap(ModifyAvatarActivity.this, bitmap);
        // An empty path stops the upload and shows a retry message instead.
        if (!TextUtils.isEmpty(picturePath)) {
            uploadAvatar(picturePath);
        } else {
            ToastUtil.show("图片保存失败，无法上传，请重试！");
        }
    }

    /**
     * 上传头像
     */
    private void uploadAvatar(String path) {
        String fileName;
        // The extension is taken from the last dot (for example /cache/a.jpg gives .jpg) and
        // passed to generateFileName. A path without a dot is not uploaded. In both modes, files
        // go under avatar/ for the logged-in user id.
        if (!TextUtils.isEmpty(path) && path.contains(".")) {
            fileName = FileNameUtils.generateFileName(path.substring(path.lastIndexOf("."), path.length()));
            Log.d(TAG, "picCallback fileName = " + fileName);
            App.getInstance().getOssHttpService().uploadFile(PlatformPreference.INSTANCE.getUserId(), "avatar/", fileName, path, uploadCallback);
        }
    }

    /**
     * 上传头像的回调
     */
    private OSSHttpService.TransferListener uploadCallback = new OSSHttpService.TransferListener() {
        @Override
        public void onSuccess(String objKey, String bucketUrl, String fileName, int isSuccess) {
            Log.d(TAG, "objKey--" + objKey + ",bucketUrl:" + bucketUrl);

            // iconUrl must be set before either update call, since both send it. The title decides
            // which call runs, matching the crop shape chosen in startCrop.
            iconUrl = bucketUrl;
            if (TextUtils.equals(title, getString(R.string.activity_bg))) {
                updateBackground();
            } else {
                updateAvatar();
            }

        }

        @Override
        public void onProgress(String objKey, long byteCount, long totalSize) {
        }

        @Override
        public void onFailure(Exception exception, int requestCode) {
        }
    };

    /**
     * 更新头像到网络
     */
    private void updateAvatar() {

        HashMap<String, Object> params = new HashMap<>();
        // The avatar is always updated for the logged-in user, not for the uid extra used for
        // display.
        String uid = PlatformPreference.INSTANCE.getUserId();
        params.put("avatar", iconUrl);
        CouponApi.getInstance(this).userUpdate(uid, params, Response.class, new HttpSuccess<Response>() {
            @Override
            public void onResponse(Response response, Integer requestCode) {

                // Only code 0 counts as success: the new URL is stored locally and then the screen
                // closes. Any other code leaves the screen open.
                if (response.getCode() == 0) {
                    PlatformPreference.INSTANCE.setUserAvatar(iconUrl);
                    finish();
                }
            }
        }, new HttpError() {
            @Override
            public void onError(Exception e, Integer integer) {
                ToastUtil.showError(e);
            }
        });
    }


    private void updateBackground() {

        HashMap<String, Object> params = new HashMap<>();
        params.put("pic", iconUrl);
        CouponApi.getInstance(this).updateActivity(aid, params, Response.class, new HttpSuccess<Response>() {
            @Override
            public void onResponse(Response response, Integer integer) {
                hideLoadingDialog();
                // On success the URL is set as a RESULT_OK result, but the screen stays open.
                // Because back skips setResult when aid is set, this is the result the caller
                // receives on leaving.
                if (response != null && response.getCode() == 0) {
                    ToastUtil.show(getString(R.string.bg_modify_success));
                    Intent intent = new Intent();
                    Log.d(TAG, "iconUri=" +iconUrl);
                    intent.putExtra(EXTRA_USER_ICON, iconUrl);
                    setResult(RESULT_OK, intent);
                }
            }
        }, new HttpError() {
            @Override
            public void onError(Exception e, Integer integer) {
                hideLoadingDialog();
                ToastUtil.showError(e);
            }
        });
    }


    /**
     * Short form for avatar mode. uid and aid are null, so the displayed user falls back to the
     * logged-in id.
     */
    public static void start(final Activity activity,
                             final String userIcon,
                             boolean enable,
                             String title) {
        start(activity, null, userIcon, enable, title, null);
    }

    public static void start(final Activity activity,
                             String uid,
                             final String userIcon,
                             boolean enable,
                             String title,
                             String aid) {
        Intent intent = new Intent(activity, ModifyAvatarActivity.class);
        intent.putExtra(EXTRA_USER_ICON, userIcon);
        intent.putExtra(EXTRA_MODIFY_AVATAR_ENABLE, enable);
        intent.putExtra(EXTRA_TITLE, title);
        // Empty values are left out so that initData sees them as absent and applies its
        // fallbacks.
        if (!TextUtils.isEmpty(aid)) {
            intent.putExtra(EXTRA_AID, aid);
        }
        if (!TextUtils.isEmpty(uid)) {
            intent.putExtra(EXTRA_UID, uid);
        }
        // Started for result under REQUEST_CODE_AVATAR, which is why this launcher takes an
        // Activity.
        activity.startActivityForResult(intent, REQUEST_CODE_AVATAR);
    }
}
