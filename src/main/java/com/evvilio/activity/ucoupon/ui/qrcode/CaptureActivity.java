/*
 * Scans QR codes from the live camera preview or from a gallery photo, then looks up the lottery
 * or coupon ticket named by the scanned URL and lets the user redeem it. Camera setup waits for
 * the preview surface: onResume opens the camera at once if the surface still exists, otherwise
 * surfaceCreated does it. onPause stops the preview handler, sound and camera. A gallery image is
 * decoded on a pool thread and the result is posted through CaptureHandler to handleDecode on the
 * main thread. From there queryTicketDetail picks a dialog, and confirming it calls
 * submitTicketUse, which finishes the activity on success.
 */
package com.evvilio.activity.ucoupon.ui.qrcode;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.zxing.Result;
import com.evvilio.activity.ucoupon.R;
import com.evvilio.activity.ucoupon.api.CouponApi;
import com.evvilio.activity.ucoupon.common.base.BaseActivity;
import com.evvilio.activity.ucoupon.common.config.AppConfig;
import com.evvilio.activity.ucoupon.common.dialog.ConfirmDialogFragment;
import com.evvilio.activity.ucoupon.common.util.CommonUtil;
import com.evvilio.activity.ucoupon.common.util.ImageUtils;
import com.evvilio.activity.ucoupon.common.util.ThreadPoolManager;
import com.evvilio.activity.ucoupon.common.util.ToastUtil;
import com.evvilio.activity.ucoupon.common.util.UrlUtil;
import com.evvilio.activity.ucoupon.ui.popup.InputPopup;
import com.evvilio.activity.ucoupon.ui.qrcode.camera.CameraManager;
import com.evvilio.activity.ucoupon.ui.qrcode.decode.LocalQrDecoder;
import com.evvilio.activity.ucoupon.ui.qrcode.scan.BeepManager;
import com.evvilio.activity.ucoupon.ui.qrcode.scan.InactivityTimer;
import com.evvilio.activity.ucoupon.ui.qrcode.scan.PreviewHandler;
import com.evvilio.network.callback.HttpError;
import com.evvilio.network.callback.HttpSuccess;
import com.evvilio.network.response.Response;
import com.evvilio.network.response.TicketDetailResponse;
import com.evvilio.network.response.data.TicketDetail;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class CaptureActivity extends BaseActivity implements
        SurfaceHolder.Callback, View.OnClickListener {

    private static final String TAG = "CaptureActivity";


    /**
     * Request code passed by openPhotoPicker and matched in onActivityResult; the two message
     * codes below are the what values that CaptureHandler switches on.
     */
    private static final int REQUEST_PICK_PHOTO = 100;
    private static final int MSG_DECODE_SUCCESS = 200;
    private static final int MSG_DECODE_FAILED = 300;

    private SurfaceView previewView = null;
    private Rect framingRect = null;
    private PreviewHandler previewHandler;
    /**
     * Built during field init, which happens on the main thread, so it is bound to the main
     * looper; the pool thread in onActivityResult posts decode results here so they are handled on
     * the main thread.
     */
    private Handler captureHandler = new CaptureHandler(this);
    private CameraManager cameraManager;
    private InactivityTimer inactivityTimer;
    private BeepManager beepManager;
    /**
     * True while the preview surface exists: set in surfaceCreated, cleared in surfaceDestroyed,
     * and read by onResume and onPause to decide whether to open the camera now or wait for the
     * callback.
     */
    private boolean hasSurface = false;
    private InputPopup inputDialog;

    private LinearLayout captureContainer;
    private RelativeLayout cropView;
    private ImageView scanLine;
    private ImageView backButton;
    private Dialog loadingDialog2;

    private boolean isPendingDecode;
    /**
     * Set on the main thread in onActivityResult and read by the pool task that decodes the picked
     * image.
     */
    private String photoPath;

    /**
     * Returns the preview handler, not captureHandler; it is null before the camera opens and
     * after onPause.
     */
    public Handler getHandler() {
        return previewHandler;
    }

    public CameraManager getCameraManager() {
        return cameraManager;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        Window window = getWindow();
        // Keeps the display awake while this window is shown, so it does not sleep during a long
        // scan.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.activity_capture);

        previewView = (SurfaceView) findViewById(R.id.capture_preview);
        captureContainer = (LinearLayout) findViewById(R.id.capture_container);
        cropView = (RelativeLayout) findViewById(R.id.capture_crop_view);
        scanLine = (ImageView) findViewById(R.id.capture_scan_line);
        backButton = (ImageView) findViewById(R.id.img_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        inactivityTimer = new InactivityTimer(this);
        beepManager = new BeepManager(this);

        // Moves the scan line from its start to 90% of the parent's height, then jumps back and
        // repeats forever (repeat count -1), taking 4500 ms per sweep.
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT,
                0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.9f);

        animation.setDuration(4500);
        animation.setRepeatCount(-1);
        animation.setRepeatMode(Animation.RESTART);
        scanLine.startAnimation(animation);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A fresh CameraManager is created on every resume; the previous one had its driver closed
        // in onPause.
        cameraManager = new CameraManager(getApplication());

        // Cleared so that initCamera2 builds a new PreviewHandler tied to the new camera manager.
        previewHandler = null;

        SurfaceHolder surfaceHolder = previewView.getHolder();
        if (hasSurface) {
            // activity在paused时但不会stopped,因此surface仍旧存在；
            // surfaceCreated()不会调用，因此在这里初始化camera
            initCamera2(surfaceHolder);
        } else {
            // 重置callback，等待surfaceCreated()来初始化camera
            surfaceHolder.addCallback(this);
        }

        inactivityTimer.onResume();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch(item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onPause() {
        // The preview handler is quit and dropped before the camera driver is closed below;
        // onResume and initCamera2 rely on it being null to create a new one.
        if (previewHandler != null) {
            previewHandler.quit();
            previewHandler = null;
        }
        inactivityTimer.onPause();
        beepManager.close();
        cameraManager.closeDriver();

        // 如果SurfaceView 已经调用过surfaceCreated()，但是没有调用surfaceDestroyed()，
        // 在这种情况下，callback将保持有效状态
        if (!hasSurface) {
            SurfaceHolder surfaceHolder = previewView.getHolder();
            surfaceHolder.removeCallback(this);
        }

        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The timer is shut down only here, while onPause only pauses it, so one timer lasts
        // through pause and resume cycles.
        inactivityTimer.shutdown();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // A null holder is only logged; if the camera is not yet set up, initCamera2 then throws
        // IllegalStateException for it.
        if (holder == null) {
            Log.e(TAG, "*** WARNING *** surfaceCreated() gave us a null surface!");
        }
        // Repeated callbacks for the same surface do not reopen the camera.
        if (!hasSurface) {
            hasSurface = true;
            initCamera2(holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Only the flag is reset; the camera itself is closed in onPause, not here.
        hasSurface = false;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {
    }

    /**
     * @param scanResult The contents of the QR code.
     * @param bundle     The extras
     */
    public void handleDecode(Result scanResult, Bundle bundle) {
        inactivityTimer.onActivity();
        beepManager.playBeepSoundAndVibrate();
        String resultString = scanResult.getText();
        Log.d(TAG, "二维码串：：resultString=" + resultString);
        // There are three outcomes: empty text and URLs that are not ticket URLs show a toast and
        // finish; a ticket URL that lacks uid or tid shows a toast but keeps the screen open; a
        // complete one starts the query. For example, a ticket URL whose query holds uid=5 and
        // tid=42 calls queryTicketDetail("5", "42").
        if (TextUtils.isEmpty(resultString)) {
            ToastUtil.show("扫码失败");
            finish();
        } else if(AppConfig.isLotteryTicketUrl(resultString)) {
            Map<String, String> params = UrlUtil.parseQueryParams(resultString);
            String uid = params.get("uid");
            String tid = params.get("tid");
            if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(tid)) {
                ToastUtil.show("奖券二维码信息不完整,无法识别");
            } else {
                queryTicketDetail(uid, tid);
            }

        } else {
            ToastUtil.show("二维码无法识别");
            finish();
        }
    }

    /**
     * tid must parse as a long, otherwise the failure toast is shown and no request is sent. uid
     * is not part of this query; it is only carried on to submitTicketUse.
     */
    private void queryTicketDetail(final String userId, final String ticketId) {
        HashMap<String, Object> params = new HashMap<>();
        try {
            // The ticket id is sent under the key pid as a Long, so "42" becomes 42L.
            params.put("pid", Long.parseLong(ticketId));
        } catch (NumberFormatException e) {
            ToastUtil.show(R.string.scan_lottery_failed);
            return;
        }

        CouponApi.getInstance(this)
                .prizeDetail(params, TicketDetailResponse.class,
                new HttpSuccess<TicketDetailResponse>() {
                    @Override
                    public void onResponse(TicketDetailResponse response, Integer id) {
                        // A null response, a non-zero code or missing data each count as failure;
                        // only a toast is shown and the scan screen stays open.
                        if (response == null || response.getCode() != 0 || response.getData() == null) {
                            ToastUtil.show(R.string.scan_lottery_failed);
                            return;
                        }
                        final TicketDetail data = response.getData();
                        // Without authority flag 1 the permission message is shown. Type 1 checks
                        // draw time, then hit, then used. Type 2 checks ticket time, then used.
                        // Any other type shows nothing.
                        if (data.getAuthorityFlag() == 1) {
                            if (data.getTicketType() == 1) {    // 抽奖券
                                // A lottery ticket whose server time is before its ticket time
                                // gets the wait message, for example 100 < 200; equal times fall
                                // through to the hit check.
                                if (data.getServerTime() < data.getTicketTime()) {
                                    showMessageDialog(null, getString(R.string.not_draw_lottery_please_wait));

                                } else if (data.getPrizeHit() == 1) {
                                    if (data.getPrizeAlreadyUsed() == 1) {
                                        showMessageDialog(null, getString(R.string.ticket_is_already_used));

                                    } else {
                                        // Confirming this dialog redeems the prize with amount 0;
                                        // cancelling it finishes the activity.
                                        showPrizeDialog(getString(R.string.award), getString(R.string.congratulations_for_get_the_prize_is_exchange_prize, data.getAward_name()),
                                                new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        submitTicketUse(data.getTicketType(), userId, ticketId, 0);
                                                    }
                                                });
                                    }

                                } else {
                                    showMessageDialog(null, getString(R.string.lottery_lose));
                                }

                            } else if (data.getTicketType() == 2) {         // 优惠券
                                // For a coupon the same comparison means the opposite: a server
                                // time before the ticket time means still valid, and one at or
                                // after it means expired.
                                if (data.getServerTime() < data.getTicketTime()) {
                                    if (data.getPrizeAlreadyUsed() == 1) {
                                        showMessageDialog(null, getString(R.string.ticket_write_off));
                                    } else {    // 优惠券：输入消费金额弹窗
                                        // This title string must match the one that
                                        // confirmConsumeAmount and showAmountInputDialog compare
                                        // against, or the amount is never submitted and the
                                        // numeric keyboard is not set.
                                        showAmountInputDialog(data.getTicketType(), userId, ticketId, getString(R.string.please_input_consume_amount), null);
                                    }

                                } else {    // 已过期
                                    showMessageDialog(null, getString(R.string.expired));
                                }
                            }

                        } else {
                            showMessageDialog(null, getString(R.string.permission_denied_to_see_the_lottery));
                        }

                    }
                }, new HttpError() {
                    @Override
                    public void onError(Exception e, Integer id) {
                        // Network errors only show a toast; the activity stays open.
                        ToastUtil.showError(e);
                    }
                });
    }

    /**
     * Redeems a ticket of either type, with the amount in the price parameter (lottery prizes pass
     * 0). On success it shows a toast that depends on the type and finishes the activity; on a bad
     * response or an error it only shows a toast.
     */
    private void submitTicketUse(final int type, String userId, String ticketId, float money) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("price", money);
        CouponApi.getInstance(this).useTicket(userId, ticketId, params, Response.class, new HttpSuccess<Response>() {
            @Override
            public void onResponse(Response response, Integer id) {
                if (response == null || response.getCode() != 0) {
                    ToastUtil.show(R.string.scan_lottery_failed);
                    return;
                }

                if (type == 2) {    // 优惠券：核销
                    ToastUtil.show(R.string.ticket_write_off_success);

                } else {            // 抽奖券：兑换奖品
                    ToastUtil.show(R.string.exchange_prize_success);
                }
                CaptureActivity.this.finish();
            }
        }, new HttpError(){
            @Override
            public void onError(Exception e, Integer id) {
                ToastUtil.showError(e);
            }
        });
    }

    /**
     * Used for every final outcome: OK finishes the activity, and the dialog is made
     * non-cancelable so back or an outside touch cannot dismiss it without ending the scan.
     */
    private void showMessageDialog(String title, String message) {
        ConfirmDialogFragment dialog = ConfirmDialogFragment.newInstance(title, message);
        dialog.setOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        dialog.show(getSupportFragmentManager(), ConfirmDialogFragment.TAG);
        dialog.setCancelable(false);
    }

    /**
     * Two-button variant: OK runs only the caller's listener and does not finish, while cancel
     * finishes the activity.
     */
    private void showPrizeDialog(String title, String message, View.OnClickListener okListener) {
        ConfirmDialogFragment dialog = ConfirmDialogFragment.newInstance(title, message);
        dialog.setShowCancel(true);
        dialog.setOkListener(okListener);
        dialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        dialog.show(getSupportFragmentManager(), ConfirmDialogFragment.TAG);
        dialog.setCancelable(false);
    }

    // 核销优惠券
    private void confirmConsumeAmount(int ticketType, String userId, String ticketId) {
        // Submits only while the popup carries the consume-amount title, and an empty field counts
        // as 0. An amount that does not parse keeps the popup open; otherwise it is dismissed
        // whether or not a request was sent.
        if (inputDialog == null) {
            return;
        }
        CharSequence title = inputDialog.getTitle();
        String text = inputDialog.getInputEdit().getText().toString();
        if (TextUtils.equals(title, getString(R.string.please_input_consume_amount))) {
            float money;
            try {
                money = TextUtils.isEmpty(text) ? 0 : Float.parseFloat(text);
            } catch (NumberFormatException e) {
                ToastUtil.show("请输入正确的金额");
                return;
            }
            // 核销
            submitTicketUse(ticketType, userId, ticketId, money);
        }
        inputDialog.dismiss();
    }

    // 输入消费金额弹窗
    private void showAmountInputDialog(final int ticketType, final String userId, final String ticketId, String title, String hint) {
        // A new popup replaces any earlier one, and confirmConsumeAmount reads whichever popup is
        // stored in inputDialog.
        inputDialog = new InputPopup(this, title, hint);
        inputDialog.setAllowEmpty(true);
        EditText editText = inputDialog.getInputEdit();
        // The decimal number keyboard is set only when the title is the consume-amount string, the
        // same check confirmConsumeAmount makes before submitting.
        if (editText != null && TextUtils.equals(title, getString(R.string.please_input_consume_amount))) {
            editText.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER);
        }
        inputDialog.setConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a click on the confirm view id goes on to the submit; any other view passed
                // to this listener is ignored.
                if (v.getId() == R.id.tv_inputConfirm) {
                    confirmConsumeAmount(ticketType, userId, ticketId);
                }
            }
        });
        inputDialog.show();
    }

    /**
     * Opens the camera on the given surface, creates the preview handler only if none exists, then
     * maps the crop view into camera coordinates. A call while the camera is already open returns
     * early. IOException and RuntimeException, including one from updateFramingRect, both go to
     * onCameraOpenFailed.
     */
    private void initCamera2(SurfaceHolder surfaceHolder) {
        if (surfaceHolder == null) {
            throw new IllegalStateException("No SurfaceHolder provided");
        }

        if (cameraManager.isOpen()) {
            Log.w(TAG, "initCamera() while already open -- late SurfaceView callback?");
            return;
        }
        try {
            cameraManager.openDriver(surfaceHolder);

            if (previewHandler == null) {
                previewHandler = new PreviewHandler(this, cameraManager, 768);
            }

            updateFramingRect();
        } catch (IOException ioe) {
            Log.w(TAG, "", ioe);
            onCameraOpenFailed();
        } catch (RuntimeException e) {
            Log.w(TAG, "Unexpected error initializing camera", e);
            onCameraOpenFailed();
        }
    }

    private void onCameraOpenFailed() {
    }

    /**
     * Asks the preview handler to resume scanning after delayMS through the restart_preview
     * message; it does nothing while there is no handler, for example after onPause.
     */
    public void restartPreviewDelayed(long delayMS) {
        if (previewHandler != null) {
            previewHandler.sendEmptyMessageDelayed(R.id.restart_preview, delayMS);
        }
    }

    /**
     * Returns the camera-space rectangle from updateFramingRect; it is null until the camera has
     * been opened once.
     */
    public Rect getFramingRect() {
        return framingRect;
    }

    // 计算取景的区域
    private void updateFramingRect() {
        // Maps the on-screen crop view into camera pixels. Camera height scales screen x and
        // camera width scales screen y, so the preview is treated as turned by 90 degrees.
        // Example: camera 1280x720, container 1080x1920, crop at (240, 400) sized 600x600 gives
        // x=240*720/1080=160, y=400*1280/1920=266, width 400, height 400.
        int cameraH = cameraManager.getCameraResolution().y;
        int cameraW = cameraManager.getCameraResolution().x;

        int[] locations = new int[2];
        cropView.getLocationInWindow(locations);
        int cropLeft = locations[0];
        // Window coordinates include the status bar, so its height is subtracted here to measure
        // the top from the area below the status bar.
        int cropTop = locations[1] - getStatusBarHeight();

        int cropWidth = cropView.getWidth();
        int cropHeight = cropView.getHeight();
        int containerWidth = captureContainer.getWidth();
        int containerHeight = captureContainer.getHeight();

        // Each product is taken before the division, so only the final value truncates. A
        // container with zero width or height makes these divisions throw ArithmeticException,
        // which initCamera2 catches as a RuntimeException.
        int x = cropLeft * cameraH / containerWidth;
        int y = cropTop * cameraW / containerHeight;

        int width = cropWidth * cameraH / containerWidth;
        int height = cropHeight * cameraW / containerHeight;

        framingRect = new Rect(x, y, x + width, y + height);
    }

    // 获取状态栏高度
    private int getStatusBarHeight() {
        // Looks up the platform's internal status_bar_height dimension id by reflection and turns
        // it into pixels; on any exception the trace is printed and 0 is returned, so the crop top
        // gets no correction.
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(obj).toString());
            return getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick returns here before data is read.
        if (resultCode != RESULT_OK) {
            return;
        }

        if (requestCode == REQUEST_PICK_PHOTO) {    // 本地图片
            // The picked content Uri is turned into a file path, and a non-cancelable progress
            // dialog stays up while the pool task decodes the image.
            Uri originalUri = data.getData();
            photoPath = CommonUtil.getFilePathFromUri(this, originalUri);
            Log.d(TAG, "photoPath=" + photoPath);
            final ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("正在扫描...");
            progressDialog.setCancelable(false);
            progressDialog.show();

            ThreadPoolManager.getInstance().submit(new Runnable() {
                @Override
                public void run() {
                    // A null Result is sent as MSG_DECODE_FAILED, and any other result as
                    // MSG_DECODE_SUCCESS with the Result in obj.
                    Bitmap bitmap = ImageUtils.decodeSampledFile(photoPath);
                    LocalQrDecoder decoder = new LocalQrDecoder(CaptureActivity.this);
                    Result scanResult = decoder.decode(bitmap);
                    if (scanResult != null) {
                        Message message = captureHandler.obtainMessage();
                        message.what = MSG_DECODE_SUCCESS;
                        message.obj = scanResult;
                        captureHandler.sendMessage(message);
                    } else {
                        Message message = captureHandler.obtainMessage();
                        message.what = MSG_DECODE_FAILED;
                        captureHandler.sendMessage(message);
                    }

                    progressDialog.dismiss();
                }
            });
        }
    }

    @Override
    public void onClick(View view) {
        // Only the album button id is handled; other ids are ignored.
        switch(view.getId()) {
            case R.id.capture_tv_to_album:      // 从相册选取二维码
                openPhotoPicker();
                break;
        }
    }

    private void openPhotoPicker() {
        // Picks from external image content; the chosen image comes back to onActivityResult under
        // REQUEST_PICK_PHOTO.
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, REQUEST_PICK_PHOTO);
    }

    /**
     * Turns decode messages from the pool thread into UI actions on the main thread, and holds the
     * activity only through a weak reference.
     */
    static class CaptureHandler extends Handler {

        private WeakReference<CaptureActivity> activityRef;
        CaptureHandler(CaptureActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            switch(msg.what) {
                case MSG_DECODE_SUCCESS:
                    Result scanResult = (Result) msg.obj;
                    Log.d(TAG, "本地二维码 resultString=" + scanResult);
                    // The worker sends a success message only with a non-null Result, so the toast
                    // branch covers a success message from any other sender.
                    if (scanResult == null) {
                        ToastUtil.show("扫码失败");
                    } else {
                        activityRef.get().handleDecode(scanResult, null);
                    }
                    break;

                case MSG_DECODE_FAILED:
                    // Failure only shows a toast; the scan screen stays open so another image can
                    // be picked.
                    Toast.makeText(activityRef.get(), "解析图片失败", Toast.LENGTH_SHORT)
                            .show();
                    break;
            }

            super.handleMessage(msg);
        }
    }
}
