/*
 * Builds the coupon-setup screen for a new activity: a list of coupon rows followed by a footer
 * holding a description box, a draw-time picker, an add-row control and the submit button. The
 * ActivityTemplate picked from the activity type in ActivityPrefs sets the title, the labels, the
 * starting row count, the row cap and whether each row needs an image. Every description edit, row
 * text edit, row add or delete, in-range time pick and finished crop calls updateSubmitState, so
 * the button is enabled only while isFormValid passes. Submitting saves pending bitmaps as JPEG
 * files and fills couponParam. uploadImages then sends local images to OSS, and createActivity
 * posts the ActivityPrefs fields plus the coupon tickets to CouponApi.
 */
package com.evvilio.activity.ucoupon.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.jcodecraeer.xrecyclerview.CustomFooterViewCallBack;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.lorvinix.library.rxbus.RxBus;
import com.evvilio.activity.ucoupon.R;
import com.evvilio.activity.ucoupon.api.CouponApi;
import com.evvilio.activity.ucoupon.app.App;
import com.evvilio.activity.ucoupon.common.base.BaseActivity;
import com.evvilio.activity.ucoupon.common.base.SimpleTextWatcher;
import com.evvilio.activity.ucoupon.common.prefs.ActivityPrefs;
import com.evvilio.activity.ucoupon.common.service.OSSHttpService;
import com.evvilio.activity.ucoupon.common.util.CalendarUtil;
import com.evvilio.activity.ucoupon.common.util.FileNameUtils;
import com.evvilio.activity.ucoupon.common.util.ImageUtils;
import com.evvilio.activity.ucoupon.common.util.PhotoFromMobileHelper;
import com.evvilio.activity.ucoupon.common.util.ToastUtil;
import com.evvilio.activity.ucoupon.common.util.UrlUtil;
import com.evvilio.activity.ucoupon.common.util.ViewUtil;
import com.evvilio.activity.ucoupon.model.ActivityTemplate;
import com.evvilio.activity.ucoupon.ui.adapter.SetCouponAdapter;
import com.evvilio.network.PlatformPreference;
import com.evvilio.network.callback.HttpError;
import com.evvilio.network.callback.HttpSuccess;
import com.evvilio.network.param.CouponParam;
import com.evvilio.network.param.SetCouponItem;
import com.evvilio.network.param.Ticket;
import com.evvilio.network.response.CreateActivityResponse;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;

/**
 * Footer views and adapter rows (through adapter.setClickListener) share this one listener, so
 * every click is dispatched by view id in onClick.
 */
public class CreateCouponActivity extends BaseActivity implements View.OnClickListener {

    public static final String KEY_COUPON_PARAM = "coupon_param";
    private static final String TAG = "CreateCouponActivity";
    /**
     * Shows the chosen draw time in timeView as month, day, hour and minute; seconds are never
     * shown.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("MM月dd日 HH:mm", Locale.getDefault());
    private TextView textCountView;
    private EditText describeEdit;
    private TextView timeView;
    /**
     * Null until the picker returns a time inside its range; isFormValid requires it, and
     * submitCoupon converts it to seconds.
     */
    private Calendar selectedTime;
    private XRecyclerView recyclerView;
    private TimePickerView timePicker;
    private Button okButton;
    private CouponParam couponParam;
    private ActivityTemplate template;
    /**
     * This list is handed to adapter.setData and later to couponParam.setCouponList, and
     * removeItem and addItem edit it before notifying the view.
     */
    private ArrayList<SetCouponItem> items = new ArrayList<>();
    /**
     * Holds the row whose image container was tapped, across the pick and crop results; it is
     * cleared only after a successful crop.
     */
    private SetCouponItem pendingImageItem;
    private SetCouponAdapter adapter;
    private PhotoFromMobileHelper photoHelper;
    private View addCouponContainer;
    /**
     * Maps each local file path to the file name taken from the last path segment of its
     * bucketUrl. It is cleared before each upload and read by createActivity and buildTickets.
     */
    private HashMap<String, String> uploadedImages = new HashMap<>();


    public static void start(Context context) {
        context.startActivity(new Intent(context, CreateCouponActivity.class));
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_coupon);
        photoHelper = new PhotoFromMobileHelper(this);

        // The template also supplies the activity_mode and vote_number sent by createActivity.
        template = ActivityTemplate.fromCode(ActivityPrefs.getInstance().getActivityType());
        ((TextView) findViewById(R.id.tv_title))
                .setText(template.getTitle());
        // initViews must run first because populateItems uses the adapter and addCouponContainer
        // that it creates.
        initViews();
        populateItems();
    }


    private void initViews() {
        recyclerView = (XRecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setPullRefreshEnabled(false);

        // The footer is inflated without a parent and attached through setFootView, so the
        // description, time and submit controls scroll below the last row.
        View footer = LayoutInflater.from(this).inflate(R.layout.item_set_coupon_footer, null, false);
        textCountView = (TextView) footer.findViewById(R.id.tv_textCount);
        textCountView.setText(R.string.text_length_limit_200);

        describeEdit = (EditText) footer.findViewById(R.id.describe_content);
        describeEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // The counter receives the current length through the text_count_200 format;
                // typing "abc" passes "3".
                textCountView.setText(
                        getString(R.string.text_count_200,
                                String.valueOf(s.toString().length()))
                );
                updateSubmitState();
            }
        });

        ((TextView) footer.findViewById(R.id.coupon_time_tag))
                .setText(template.getValidityLabel());
        ((TextView) footer.findViewById(R.id.add_coupon))
                .setText(template.getAddAction());
        addCouponContainer = footer.findViewById(R.id.add_coupon_container);
        addCouponContainer.setOnClickListener(this);
        timeView = (TextView) footer.findViewById(R.id.coupon_time);
        okButton = (Button) footer.findViewById(R.id.ok);
        timeView.setText(R.string.select_time);
        adapter = new SetCouponAdapter(this, template);
        // Load-more is not used, so all footer callbacks are empty.
        recyclerView.setFootView(footer, new CustomFooterViewCallBack() {
            @Override
            public void onSetNoMore(View view, boolean noMore) {

            }

            @Override
            public void onLoadingMore(View view) {

            }

            @Override
            public void onLoadMoreComplete(View view) {

            }
        });
        // Row views carry their SetCouponItem in the view tag, and onClick reads it back from
        // there.
        adapter.setClickListener(this);
        adapter.setTextWatcher(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                updateSubmitState();
            }
        });
    }

    /**
     * Appends template.getCategory() empty rows; a category of 2 adds two rows. The add row is
     * then shown or hidden against the template maximum.
     */
    public void populateItems() {
        for (int i = 0; i < template.getCategory(); i++) {
            items.add(new SetCouponItem());
        }
        adapter.setData(items);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        // The add row is hidden once adapter.getDataCount() is no longer below the template's maximum. The
        // delete and add clicks repeat the same check.
        if (adapter.getDataCount() < template.getMaxItems()) {
            addCouponContainer.setVisibility(View.VISIBLE);
        } else {
            addCouponContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Looks the row up with indexOf, so a null list or an unknown item changes nothing. It
     * notifies the XRecyclerView of the removed position and then refreshes the whole adapter.
     */
    public void removeItem(SetCouponItem item) {
        if (this.items == null) {
            return;
        }

        int index = this.items.indexOf(item);
        if (index == -1) {
            return;
        }

        this.items.remove(index);
        this.recyclerView.notifyItemRemoved(this.items, index);
        this.adapter.notifyDataSetChanged();
    }

    /**
     * New rows always go at the end; with two rows, the new row lands at index 2.
     */
    public void addItem(SetCouponItem item) {
        if (this.items == null || item == null) {
            return;
        }

        int index = this.items.size();
        this.items.add(index, item);
        this.recyclerView.notifyItemInserted(this.items, index);
    }

    /**
     * Scrolls to the row's list index; rows not in the list are ignored.
     */
    public void scrollToItem(SetCouponItem item) {
        if (this.items == null || item == null) {
            return;
        }

        int index = this.items.indexOf(item);
        if (index == -1) {
            return;
        }

        this.recyclerView.scrollToPosition(index);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.coupon_image_container:{
                // The image pick and crop results come back through onActivityResult, which
                // applies them to this row.
                pendingImageItem = (SetCouponItem) v.getTag();
                photoHelper.showDefaultPhotoDialog();
                break;
            }
            case R.id.del: {
                removeItem((SetCouponItem) v.getTag());
                // Deleting a row can re-show the add row: with a maximum of 3 and 3 rows, one
                // delete leaves 2, and 2 < 3 makes it visible.
                updateSubmitState();
                if (adapter.getDataCount() < template.getMaxItems()) {

                    addCouponContainer.setVisibility(View.VISIBLE);
                } else {
                    addCouponContainer.setVisibility(View.GONE);
                }
                break;
            }

            case R.id.add_coupon_container: {
                addItem(new SetCouponItem());
                updateSubmitState();
                // Adding can hide the add row: going from 2 to 3 rows with a maximum of 3 fails
                // the check and sets GONE.
                if (adapter.getDataCount() < template.getMaxItems()) {
                    addCouponContainer.setVisibility(View.VISIBLE);
                } else {
                    addCouponContainer.setVisibility(View.GONE);
                }
                break;
            }


            case R.id.coupon_time_container:
                Calendar maxDate = Calendar.getInstance();
                Calendar startDate = Calendar.getInstance();
                // The deadline is stored in seconds, hence the multiplication by 1000. A null or
                // non-positive value leaves the range starting now.
                Long activityDeadline = ActivityPrefs.getInstance().getActivityDeadline();
                if (activityDeadline != null && activityDeadline > 0) {
                    startDate.setTimeInMillis(activityDeadline * 1000);
                }
                // maxDate keeps the current month, day and time of day but takes the start year
                // plus 10, so a start year Y allows picks up to year Y+10.
                maxDate.set(Calendar.YEAR, startDate.get(Calendar.YEAR) + 10);
                // The picker is rebuilt on every tap, so each opening uses a fresh range.
                showTimePicker(startDate, maxDate);
                timePicker.show();
                break;

            case R.id.ok:
                // submitCoupon runs only when ViewUtil.checkVip returns true.
                if (ViewUtil.checkVip(this)) {
                    submitCoupon();
                }
                break;
            case R.id.iv_back:
                this.finish();
                break;
            default:
                break;
        }
    }

    /**
     * The callback re-checks the chosen date against both bounds and shows a toast when it falls
     * outside them. A valid pick updates timeView and selectedTime and rechecks the submit button.
     */
    private void showTimePicker(final Calendar startDate, final Calendar endDate) {
        TimePickerBuilder builder = new TimePickerBuilder(this,
                new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        Calendar c = CalendarUtil.dateToCalendar(date);
                        if (c.getTimeInMillis() > endDate.getTimeInMillis() || c.getTimeInMillis() < startDate.getTimeInMillis()) {
                            ToastUtil.show("超出时间选择范围，请重新选择");
                            return;
                        }
                        ViewUtil.setDateText(timeView, c.getTime(), dateFormat);
                        selectedTime = c;
                        updateSubmitState();
                    }

                });
        // The six flags show year, month, day, hour and minute and hide seconds.
        builder.setType(new boolean[]{true, true, true, true, true, false})
                .setSubmitColor(Color.rgb(68, 217, 167))
                .setCancelColor(Color.rgb(68, 217, 167))
                .setRangDate(startDate, endDate)
                .isDialog(true);
        timePicker = builder.build();
        // In dialog mode the container is stretched to full width with zero side margins, and the
        // window is anchored to the bottom with a slide animation.
        Dialog mDialog = timePicker.getDialog();
        if (mDialog != null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM);
            params.leftMargin = 0;
            params.rightMargin = 0;
            timePicker.getDialogContainerLayout().setLayoutParams(params);
            Window dialogWindow = mDialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);//修改动画样式
                dialogWindow.setGravity(Gravity.BOTTOM);//改成Bottom,底部显示
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Successful results and crop errors are handled; a cancelled pick or crop leaves pendingImageItem
        // set.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // photo taken with the camera
                case 2018:
                    // Both camera and gallery images are cropped to 1080 by 810, a 4:3 frame.
                    photoHelper.cropImage(1080, 810);
                    break;
                // photo picked from the gallery
                case 2019:
                    photoHelper.cropImage(data.getData(), 1080, 810);
                    break;

                // cropped image
                case 69:
                    // The cropped bitmap replaces any saved path. Clearing couponPic makes
                    // submitCoupon write this bitmap to a new JPEG.
                    pendingImageItem.setCouponPicBitmap(photoHelper.getCroppedBitmapRgb565(data));
                    pendingImageItem.setCouponPic(null);
                    adapter.refreshItem(pendingImageItem);
                    scrollToItem(pendingImageItem);
                    pendingImageItem = null;
                    updateSubmitState();
                    break;

                default:
                    break;
            }
        } else if (resultCode == 96) {
            // Any other result code, including cancellation, only reaches the super call below.
            photoHelper.handleCropError(data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 更新按钮是否可用的状态。
     */
    private void updateSubmitState() {

        if (isFormValid()) {
            okButton.setEnabled(true);
        } else {
            okButton.setEnabled(false);
        }
    }

    /**
     * 检查是否通过表单验证，可以提交。
     */
    private boolean isFormValid() {
        // The description, the draw time and the rows must all be filled; the cheap checks run
        // before the row loop.
        if (TextUtils.isEmpty(describeEdit.getText())) {
            return false;
        }

        if (selectedTime == null) {
            return false;
        }

        if (!areItemsValid()) {
            return false;
        }

        return true;
    }

    private boolean areItemsValid() {
        // An empty list fails, so deleting every row disables submit.
        if (items == null || items.isEmpty()) {
            return false;
        }
        for (SetCouponItem item : items) {
            if (TextUtils.isEmpty(item.getCouponName()) ||
                    TextUtils.isEmpty(item.getCouponNumber())) {
                return false;
            }

            // An image counts when the row has either a saved path or an in-memory bitmap. The
            // check applies only when the template uses images.
            if (template.hasImage()
                    && TextUtils.isEmpty(item.getCouponPic())
                    && item.getCouponPicBitmap() == null) {
                return false;
            }
        }

        return true;
    }


    /**
     * Bitmaps without a saved path are written as JPEG at quality 90. The first failed save shows
     * a toast and stops before any upload. Rows saved earlier keep their path, so a retry skips
     * them.
     */
    private void submitCoupon() {
        for (SetCouponItem item : items) {
            Bitmap bitmap = item.getCouponPicBitmap();
            if (bitmap != null && TextUtils.isEmpty(item.getCouponPic())) {
                String jpegPath = ImageUtils.saveBitmapAsJpeg(this, bitmap, 90);
                if (TextUtils.isEmpty(jpegPath)) {
                    ToastUtil.show(getString(R.string.coupon_img_save_fail));
                    return;
                }

                item.setCouponPic(jpegPath);
            }
        }

        long timeInMillis = selectedTime.getTimeInMillis();
        // The draw time is sent in whole seconds; 90061500 ms becomes 90061.
        timeInMillis /= 1000;
        couponParam = new CouponParam();
        couponParam.setCouponContent(describeEdit.getText().toString());
        couponParam.setCouponList(items);
        couponParam.setLuckyDrawTime(timeInMillis);
        uploadImages();
    }

    /**
     * Collects the activity background when it is not an http URL, plus each row's local picture
     * when the template uses images. Only paths containing a dot get a generated name built from
     * their extension; "/x/a.jpg" passes ".jpg".
     */
    private void uploadImages() {
        final HashMap<String, String> files = new HashMap<>();
        List<String> uploadImgs = new ArrayList<>();
        String activityBg = ActivityPrefs.getInstance().getActivityBg();
        if (!TextUtils.isEmpty(activityBg) && !UrlUtil.isHttpUrl(activityBg)) {
            uploadImgs.add(activityBg);
        }
        if (couponParam != null && couponParam.getCouponList() != null) {
            for (SetCouponItem item : couponParam.getCouponList()) {
                if (template.hasImage() && !TextUtils.isEmpty(item.getCouponPic())) {
                    uploadImgs.add(item.getCouponPic());
                }
            }
        }

        for (String img : uploadImgs) {
            if (img.contains(".")) {
                String filename = FileNameUtils.generateFileName(
                        img.substring(img.lastIndexOf("."), img.length()));
                files.put(img, filename);
            }
        }

        Log.d(TAG, "uploadImage: count=" + files.size());
        // Clearing here drops names left from an earlier submit before the new results arrive.
        uploadedImages.clear();
        showLoadingDialog(getString(R.string.activity_creating));
        // With nothing to upload, createActivity runs straight away with the empty map.
        if (files.size() > 0) {
            App.getInstance().getOssHttpService().uploadFiles(
                    PlatformPreference.INSTANCE.getUserId(), "public/", files, new OSSHttpService.TransferListener() {
                        @Override
                        public void onSuccess(String ossFileName, String bucketUrl, String localFilePath, int uploadTaskCnt) {
                            Log.d(TAG, "uploadImage ossFileName =  " + ossFileName + " bucketUrl = " + bucketUrl + " localFilePath = " + localFilePath);
                            uploadedImages.put(localFilePath, new File(bucketUrl).getName());
                            if (files.isEmpty()) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        createActivity(uploadedImages);
                                    }
                                });
                            }
                        }

                        @Override
                        public void onProgress(String localFilePath, long progress, long total) {

                        }

                        @Override
                        public void onFailure(Exception e, int uploadTaskCnt) {
                            Log.d(TAG, "uploadImage onError", e);
                            // The failure handler switches to the UI thread to hide the loading
                            // dialog and show the toast.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    hideLoadingDialog();
                                    ToastUtil.show("图片上传失败");
                                }
                            });
                        }
                    });
        } else {
            createActivity(uploadedImages);
        }
    }

    /**
     * Builds the request from ActivityPrefs, the template code and rank, and fixed invite and
     * contribute modes. tickets and ticket_mode are added only when buildTickets returns a
     * non-empty array.
     */
    private void createActivity(final HashMap<String, String> uploadImages) {
        showLoadingDialog();
        int activityMode = template.getCode();
        HashMap<String, Object> params = new HashMap<>();
        String imgPath = ActivityPrefs.getInstance().getActivityBg();
        // An http background is sent as it is; a local path is replaced by its uploaded name from
        // the map, which is null if it was not uploaded.
        if (!UrlUtil.isHttpUrl(imgPath)) {
            imgPath = uploadImages.get(imgPath);
        }
        params.put("pic", imgPath);
        params.put("activity_name", ActivityPrefs.getInstance().getActivityName());
        params.put("activity_describe", ActivityPrefs.getInstance().getActivityDescription());
        params.put("vote_starttime", ActivityPrefs.getInstance().getVoteStartTime());
        params.put("activity_deadline", ActivityPrefs.getInstance().getActivityDeadline());
        params.put("vote_number", template.getRank());
        params.put("sponsor", ActivityPrefs.getInstance().getActivitySponsor());
        params.put("invite_mode", 1);
        params.put("contribute_mode", 1);
        params.put("activity_mode", activityMode);
        JSONArray tickets = buildTickets(uploadImages);
        if (tickets != null && tickets.length() > 0) {
            params.put("tickets", tickets);
            params.put("ticket_mode", 1);
        }
        Log.d(TAG, "createActivity  activityBg = " + ActivityPrefs.getInstance().getActivityBg()
                + " imgPath = " + imgPath);
        CouponApi.getInstance(this).createActivity(
                PlatformPreference.INSTANCE.getUserId(),
                params, CreateActivityResponse.class, new HttpSuccess<CreateActivityResponse>() {
                    @Override
                    public void onResponse(CreateActivityResponse response, Integer httpMethod) {
                        hideLoadingDialog();
                        // A code of 0 is success: it clears ActivityPrefs, posts RxBus event 4 and
                        // opens MainActivity. It then opens the poster detail for mode 3 or more,
                        // or the raffle detail for modes 1 and 2. A mode below 1 opens no detail.
                        if (response != null && response.getCode() == 0) {
                            ToastUtil.show(getString(R.string.activity_create_success));
                            ActivityPrefs.getInstance().clear();
                            RxBus.getInstance().post(4);
                            startActivity(new Intent(CreateCouponActivity.this, MainActivity.class));
                            if (activityMode >= 3) {
                                PosterActivityDetailActivity.launch(CreateCouponActivity.this, response.getAid());
                            } else if (1 <= activityMode) {
                                RaffleActivityDetailActivity.start(CreateCouponActivity.this, response.getAid());
                            }
                        } else {
                            ToastUtil.show(R.string.activity_create_fail);
                        }
                    }
                }, new HttpError() {
                    @Override
                    public void onError(Exception error, Integer httpMethod) {
                        hideLoadingDialog();
                        ToastUtil.show(R.string.activity_create_fail);
                    }
                });
    }

    /**
     * Returns null when nothing was submitted; otherwise converts each ticket that couponParam
     * builds from the upload map to JSON.
     */
    private JSONArray buildTickets(HashMap<String, String> uploadImages) {
        if (couponParam == null) {
            return null;
        }
        JSONArray tickets = new JSONArray();
        for (Ticket ticket : couponParam.getTickets(uploadImages)) {
            tickets.put(ticket.toJSON());
        }
        return tickets;
    }

}
