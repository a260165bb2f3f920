/*
 * Drives picking an image: a bottom-sheet dialog offers camera capture or album selection, each
 * launched for a result under its own request code, and the host then feeds the returned URI or
 * Intent back into the crop and decode methods. The camera path stores its target file and
 * FileProvider URI in fields, which cropCameraImage and the temp-file cleanup later rely on, so
 * takePhoto must run before them. Decoded bitmaps are kept so release() can recycle them; after
 * release() the context is gone and the helper must not be reused.
 */
package com.evvilio.activity.ucoupon.common.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.View;

import com.kevin.crop.UCrop;
import com.evvilio.activity.ucoupon.R;
import com.evvilio.activity.ucoupon.common.dialog.BottomSheetDialog;
import com.evvilio.activity.ucoupon.common.image.ImageCompressor;
import com.evvilio.activity.ucoupon.ui.activity.CropActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class PhotoFromMobileHelper {
    private static final String TAG = "PhotoFromMobileHelper";
    //临时图片文件名,存储在getCacheDir()目录下
    public static final String TEMP_IMAGE_FILE_NAME = "tempImageFile";

    /**
     * Request codes the host checks in onActivityResult to tell a camera result from an album
     * result.
     */
    public static final int REQUEST_CODE_CAMERA = 2018;
    public static final int REQUEST_CODE_ALBUM = 2019;

    private Context context;
    private Fragment fragment;
    /**
     * Set only by takePhoto; its presence tells deleteTempCropFile that a capture file exists to
     * remove.
     */
    private Uri imageUri;
    private File imageFile;
    private BottomSheetDialog dialog;
    /**
     * Last decoded crop result, recycled by release().
     */
    private Bitmap bitmap;

    public PhotoFromMobileHelper(Context context) {
        this.context = context;
    }

    public PhotoFromMobileHelper(Fragment fragment) {
        // With a fragment, camera and album launches go through it so results arrive in the
        // fragment's onActivityResult.
        this.context = fragment.getContext();
        this.fragment = fragment;
    }

    public void release() {
        if(null != dialog && dialog.isShowing()){
            dialog.dismiss();
        }
        if(null != bitmap){
            // Recycling frees the pixels, so a bitmap returned by the getCropped methods becomes
            // unusable after release.
            bitmap.recycle();
        }
        dialog = null;
        // Without the context, later calls that need it fail, so release() must be the last call.
        context = null;
    }

    public void dismissDialog() {
        if(null != dialog && dialog.isShowing()){
            dialog.dismiss();
        }
    }

    public void showDefaultPhotoDialog() {
        showPhotoDialog((File) null);
    }

    public void showPhotoDialog(File imageFile) {
        this.imageFile = imageFile;
        // The dialog and its listeners are built once and reused; the camera listener reads the
        // imageFile field at click time, so a later call with a different file still takes effect.
        if (null == dialog) {
            dialog = new BottomSheetDialog(context);
            dialog.setTopText("拍照");
            dialog.setCenterText("从手机相册选择");
            dialog.setCancelText("取消");
            dialog.setTopClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    takePhoto(PhotoFromMobileHelper.this.imageFile);
                }
            });
            dialog.setCenterClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pickFromAlbum();
                }
            });
            dialog.setCancelClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
        dialog.show();
    }

    private void takePhoto(File imageFile) {
        // Without a caller file, photo.jpg goes to external storage when it is mounted, else to
        // the app cache directory.
        if(null == imageFile) {
            if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                imageFile = new File(Environment.getExternalStorageDirectory(), "photo.jpg");

            } else {
                imageFile = new File(context.getCacheDir(), "photo.jpg");

            }
        }
        this.imageFile = imageFile;

        // The authority must match a FileProvider declared in the manifest, or getUriForFile
        // throws IllegalArgumentException.
        this.imageUri = FileProvider.getUriForFile(context, "com.evvilio.lemon.fileprovider", imageFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // If no camera app can handle the intent, nothing is launched and no result arrives.
        if(intent.resolveActivity(context.getPackageManager()) != null) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            List<ResolveInfo> resInfoList = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            // Each matching camera app gets read and write access to the URI, because it writes
            // the photo into EXTRA_OUTPUT.
            for (ResolveInfo resolveInfo : resInfoList) {
                String packageName = resolveInfo.activityInfo.packageName;
                context.grantUriPermission(packageName, imageUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            // With neither a fragment nor an Activity context, the intent is not started.
            if (fragment != null) {
                fragment.startActivityForResult(intent, REQUEST_CODE_CAMERA);
            } else if(context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, REQUEST_CODE_CAMERA);
            }
        }
    }

    private void pickFromAlbum() {
        Intent albumPickIntent = new Intent(Intent.ACTION_PICK, null); //调用相册图片
        albumPickIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        if (fragment != null) {
            fragment.startActivityForResult(albumPickIntent, REQUEST_CODE_ALBUM);
        } else if(context instanceof Activity) {
            ((Activity) context).startActivityForResult(albumPickIntent, REQUEST_CODE_ALBUM);
        }
    }

    public void cropCameraImage() {
        // Uses the URI saved by takePhoto; before any capture it is null.
        cropImage(this.imageUri);
    }

    public File getImageFile() {
        return this.imageFile;
    }

    /**
     * 从本地图片中选择裁剪
     * @param fileUri 图片路径,可以使从相机中拍摄,也可以is相册选择图片获取
     */
    public void cropImage(Uri fileUri) {

        // Output always overwrites cropImage.jpg in the cache directory; this overload fixes a
        // square 1:1 frame capped at 512×512. The cast requires the context to be an Activity.
        UCrop.of(fileUri, Uri.fromFile(new File(context.getCacheDir(), "cropImage.jpg")))
                .withAspectRatio(1.0F,1.0F)
                .withMaxResultSize(512,512)
                .withTargetActivity(CropActivity.class)
                .start((Activity) context);
    }

    /**
     * 从本地图片中选择裁剪
     * @param maxWidth 裁剪结果的最大宽
     * @param maxHeight 裁剪结果的最大高
     */
    public void cropImage(int maxWidth, int maxHeight) {
        cropImage(this.imageUri, maxWidth, maxHeight);
    }

    /**
     * 从本地图片中选择裁剪
     * @param fileUri 图片路径,可以使从相机中拍摄,也可以is相册选择图片获取
     * @param maxWidth 裁剪结果的最大宽
     * @param maxHeight 裁剪结果的最大高
     */
    public void cropImage(Uri fileUri, int maxWidth, int maxHeight) {

        // Same output file as the square overload, but with a 4:3 frame bounded by the given size.
        UCrop.of(fileUri, Uri.fromFile(new File(context.getCacheDir(), "cropImage.jpg")))
                .withAspectRatio(4.0F,3.0F) //先确定裁剪框的宽高比
                .withMaxResultSize(maxWidth,maxHeight) //再确定裁剪框的最大宽高
                .withTargetActivity(CropActivity.class)
                .start((Activity) context);
    }

    /**
     * 获取裁剪后的图片
     */
    public Bitmap getCroppedBitmap(Intent result) {
        // The camera capture file is deleted before reading the crop output, which lives in a
        // separate cache file.
        deleteTempCropFile();

        Uri croppedFileUri = UCrop.getOutput(result);
        if (croppedFileUri != null) {
            try {
                // Kept in the field so release() can recycle it; null is returned after an I/O
                // failure or when no output URI is present, the latter also showing a toast.
                bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), croppedFileUri);
                return bitmap;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            ToastUtil.show(context.getString(R.string.image_crop_error));
        }
        return null;
    }

    public Bitmap getCroppedBitmapRgb565(Intent result) {
        deleteTempCropFile();

        Uri croppedFileUri = UCrop.getOutput(result);
        if (croppedFileUri != null) {
            try {
                // Same flow as getCroppedBitmap, but decoded at two bytes per pixel.
                bitmap = decodeRgb565Bitmap(context.getContentResolver(), croppedFileUri);
                return bitmap;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            ToastUtil.show(context.getString(R.string.image_crop_error));
        }
        return null;
    }

    /**
     * 使用RGB_565的Config加载位图，速度快且占用内存少（bitmap大小因管理见减半）
     */
    public static final Bitmap decodeRgb565Bitmap(ContentResolver resolver, Uri uri)
            throws FileNotFoundException, IOException {
        InputStream stream = resolver.openInputStream(uri);
        BitmapFactory.Options opt = new BitmapFactory.Options();
        // RGB_565 uses 2 bytes per pixel instead of ARGB_8888's 4 and drops alpha: a 512×512 crop
        // takes 512 KB rather than 1 MB.
        opt.inPreferredConfig = Bitmap.Config.RGB_565;

        Bitmap bitmap = BitmapFactory.decodeStream(stream, null, opt);
        stream.close();
        return bitmap;
    }

    public void handleCropError(Intent result) {
        deleteTempCropFile();

        // Prefers the crop library's own error message; when none is attached, a generic
        // crop-error string is shown.
        Throwable cropError = UCrop.getError(result);
        if (cropError != null) {
            Log.e(TAG, "handleCropError: ", cropError);
            ToastUtil.show(cropError.getMessage());
        } else {
            ToastUtil.show(context.getString(R.string.image_crop_error));
        }
    }

    private void deleteTempCropFile() {
        // Requires imageUri, so only a file that a capture targeted is deleted; a file passed to
        // showPhotoDialog with no capture yet is kept.
        if (imageUri != null && this.imageFile != null) {
            File imageFile = this.imageFile;
            if (imageFile.exists() && imageFile.isFile()) {
                imageFile.delete();
            }
        }
    }

    @Nullable
    public File compressImage(File file) {
        // Compressed output goes into a cache subdirectory named by TEMP_IMAGE_FILE_NAME, created
        // on first use.
        File tempImageDir = new File(context.getCacheDir(), TEMP_IMAGE_FILE_NAME);
        if (!tempImageDir.exists()) {
            boolean isMkdirs = tempImageDir.mkdirs();
            Log.d(TAG, "compressorImage mkdirs=" + isMkdirs);
        }

        File compressedImageFile = null;
        try {
            compressedImageFile = new ImageCompressor(context)
                    .setOutputDir(tempImageDir.getAbsolutePath())
                    .compress(file);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Null when compression throws IOException.
        return compressedImageFile;
    }
}
