/*
 * Collects a new promotion's name, description, sponsor, start time, deadline and cover image, and
 * stores them in the ActivityPrefs singleton. It then moves on to the raffle-ticket or coupon
 * creation screen. loadData prefills the form either from stored values or from defaults: the
 * current time, the user avatar, the nickname and a name taken from the activity type. Each edit,
 * picker choice or returned result then calls refreshSubmitState, which enables OK only while
 * isFormValid holds. The edited flag, set by those same paths, decides whether leaving needs a
 * confirmation dialog.
 */
package com.evvilio.activity.ucoupon.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.evvilio.activity.ucoupon.R;
import com.evvilio.activity.ucoupon.common.base.BaseActivity;
import com.evvilio.activity.ucoupon.common.base.SimpleTextWatcher;
import com.evvilio.activity.ucoupon.common.prefs.ActivityPrefs;
import com.evvilio.activity.ucoupon.common.dialog.ConfirmDialog;
import com.evvilio.activity.ucoupon.common.util.CalendarUtil;
import com.evvilio.activity.ucoupon.common.util.PhotoFromMobileHelper;
import com.evvilio.activity.ucoupon.common.util.ImageUtils;
import com.evvilio.activity.ucoupon.common.util.ToastUtil;
import com.evvilio.activity.ucoupon.common.util.UrlUtil;
import com.evvilio.network.PlatformPreference;
import com.evvilio.network.param.CouponParam;
import com.evvilio.network.param.RaffleTicketParam;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class WritePromotionInfoActivity extends BaseActivity implements View.OnClickListener {

    private EditText activityNameEt;
    private TextView activityDescTv;
    private TextView deadlineTv;
    private EditText sponsorEt;
    private TextView startTimeTv;

    private ImageView coverImage;
    private Bitmap coverBitmap;
    private PhotoFromMobileHelper imageHelper;

    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm",
            Locale.getDefault());

    private TimePickerView timePicker;

    /**
     * Both stay null until they are loaded from prefs or picked. isFormValid keeps OK disabled
     * while either is null, and the OK handler relies on that when it reads them.
     */
    private Calendar deadline;
    private Calendar startTime;

    public static final int TYPE_DEADLINE = 1;
    public static final int TYPE_START_TIME = 3;

    /**
     * Tells the shared picker callback which field to write. onClick sets it just before the
     * picker is built.
     */
    private int pickType;

    private Button okButton;
    /**
     * Only user edits set this, never loadData, and onBackPressed reads it to decide whether to
     * ask before leaving.
     */
    private boolean edited;

    private static final String TAG = "WritePromotionInfoActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_write_promotion_info);
        activityNameEt = (EditText) findViewById(R.id.activity_name_et);
        activityDescTv = (TextView) findViewById(R.id.create_tv_activityDesc);
        deadlineTv = (TextView) findViewById(R.id.create_tv_activity_deadline);
        startTimeTv = (TextView) findViewById(R.id.activity_start_time_tv);
        coverImage = (ImageView) findViewById(R.id.create_activity_iv_activity_bg);
        sponsorEt = (EditText) findViewById(R.id.activity_sponsor_et);
        okButton = (Button) findViewById(R.id.ok);
        imageHelper = new PhotoFromMobileHelper(this);
        loadData();

        // The watchers are added after loadData, so its setText calls do not mark the form as
        // edited.
        activityNameEt.addTextChangedListener(new SimpleTextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                edited = true;
                refreshSubmitState();
            }
        });

        sponsorEt.addTextChangedListener(new SimpleTextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                edited = true;
                refreshSubmitState();
            }
        });
    }

    private void loadData() {
        if (ActivityPrefs.getInstance().isActivityInfoComplete()) {
            activityNameEt.setText(ActivityPrefs.getInstance().getActivityName());
            activityDescTv.setText(ActivityPrefs.getInstance().getActivityDescription());
            sponsorEt.setText(ActivityPrefs.getInstance().getActivitySponsor());

            // Stored times are in seconds, the same unit the OK handler writes.
            startTime = CalendarUtil.secondsToCalendar(ActivityPrefs.getInstance().getVoteStartTime());
            deadline = CalendarUtil.secondsToCalendar(ActivityPrefs.getInstance().getActivityDeadline());

            showDate(deadlineTv, deadline.getTime());
            showDate(startTimeTv, startTime.getTime());

            String cover = ActivityPrefs.getInstance().getActivityBg();
            if (!UrlUtil.isHttpUrl(cover) && !UrlUtil.isFileUrl(cover)) {
                cover = "file://" + cover;
            }
            Picasso.with(this).load(cover).into(coverImage, new Callback() {
                @Override
                public void onSuccess() {
                    // The button is checked again once the cover is drawn, because isFormValid
                    // needs a drawable on coverImage.
                    refreshSubmitState();
                }

                @Override
                public void onError() {

                }

            });
        } else {
            // A new promotion starts now. The deadline stays null, so the form stays invalid until
            // one is picked.
            startTime = Calendar.getInstance();
            showDate(startTimeTv, startTime.getTime());

            loadUserAvatar();
        }

        String nickName = PlatformPreference.INSTANCE.getNickName();
        // The nickname fills the sponsor only when prefs left it empty.
        if (TextUtils.isEmpty(sponsorEt.getText()) && !TextUtils.isEmpty(nickName)) {
            sponsorEt.setText(nickName);
        }

        if (TextUtils.isEmpty(activityNameEt.getText())) {
            String[] values = getResources().getStringArray(R.array.activity_type_text);
            // The activity type is 1-based here: type 1 picks the first array entry. A type below
            // 1 or past the array length throws.
            activityNameEt.setText(values[ActivityPrefs.getInstance().getActivityType() - 1]);
        }

        refreshSubmitState();
    }

    private void loadUserAvatar() {
        final String avatarUrl = PlatformPreference.INSTANCE.getUserAvatar();
        if (!TextUtils.isEmpty(avatarUrl)) {
            Picasso.with(this).load(avatarUrl).into(coverImage, new Callback() {
                @Override
                public void onSuccess() {
                    // Storing the avatar URL as the cover lets OK proceed later without a cropped
                    // bitmap.
                    ActivityPrefs.getInstance().setActivityBg(avatarUrl);
                    refreshSubmitState();
                }

                @Override
                public void onError() {

                }
            });
        }
    }

    private void showDate(TextView textView, Date date) {
        textView.setText(CalendarUtil.formatDate(dateFormat, date));
    }

    /**
     * Builds a fresh picker with the given bounds on each call. The caller must call show on
     * timePicker afterwards.
     */
    private void showTimePicker(final Calendar minCalendar, final Calendar maxCalendar) {

        TimePickerBuilder builder = new TimePickerBuilder(this, new OnTimeSelectListener() {

            @Override
            public void onTimeSelect(Date date, View v) {
                Calendar c = CalendarUtil.dateToCalendar(date);
                // Picks after the maximum, or more than one second before the minimum, are refused
                // with a toast. A pick 400 ms before the minimum is accepted; one 1500 ms before
                // is not.
                if (c.getTimeInMillis() > maxCalendar.getTimeInMillis() ||
                        c.getTimeInMillis() < minCalendar.getTimeInMillis() - 1000L) { //给点容错哈
                    ToastUtil.show("超出时间选择范围，请重新选择");
                    return;
                }

                if (pickType == TYPE_DEADLINE) {
                    RaffleTicketParam raffleTicketParam = ActivityPrefs.getInstance().getRaffleTicketParam();
                    CouponParam couponParam = ActivityPrefs.getInstance().getCouponParam();
                    long raffleTicketDrawTime = -1; // 和raffle ticket 开奖时间冲突的字段
                    if (raffleTicketParam != null) {
                        raffleTicketDrawTime = raffleTicketParam.getLuckyDrawTime();
                    }
                    if (couponParam != null) {
                        raffleTicketDrawTime = couponParam.getLuckyDrawTime();
                    }
                    // The draw times are in seconds, and when both params exist the coupon one
                    // overrides the raffle one. The deadline must fall strictly before the draw:
                    // with a draw time of 5000 s, a pick at 5,000,000 ms gives 5000 s and is
                    // refused.
                    if (raffleTicketDrawTime != -1 && raffleTicketDrawTime <= c.getTimeInMillis() / 1000) {
                        ToastUtil.show("与奖券时间设置冲突");
                        return;
                    }
                    showDate(deadlineTv, c.getTime());
                    deadline = c;
                    edited = true;
                } else if (pickType == TYPE_START_TIME) {
                    showDate(startTimeTv, c.getTime());
                    startTime = c;
                    edited = true;
                }

                refreshSubmitState();
            }
        });

        // Turns off the last of the picker's six columns. Dialog mode, together with the bottom
        // layout below, makes the picker slide up from the screen bottom.
        builder.setType(new boolean[]{true,
                true,
                true,
                true,
                true,
                false})
                .setSubmitColor(Color.rgb(68, 217, 167))
                .setCancelColor(Color.rgb(68, 217, 167))
                .setRangDate(minCalendar, maxCalendar)
                .isDialog(true);

        timePicker = builder.build();

        Dialog mDialog = timePicker.getDialog();
        // The full-width bottom layout and slide animation are applied only when the picker has a
        // dialog and a window.
        if (mDialog != null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM);
            params.leftMargin = 0;
            params.rightMargin = 0;
            timePicker.getDialogContainerLayout()
                    .setLayoutParams(params);
            Window dialogWindow = mDialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);
                dialogWindow.setGravity(Gravity.BOTTOM);
            }
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.create_rl_activityDesc:
                startEditActivity(1007, activityDescTv.getText());
                break;
            case R.id.create_rl_activity_image:
                imageHelper.showDefaultPhotoDialog();
                break;
            case R.id.activity_deadline_select_container:
                pickType = TYPE_DEADLINE;
                // The deadline range runs from the start time, or from now if none is set, to the
                // same instant ten years later. For example, a start at 14:00 allows any deadline
                // up to 14:00 ten years on.
                Calendar minCalendar = Calendar.getInstance();
                Calendar maxCalendar = Calendar.getInstance();
                if (startTime != null) {
                    minCalendar.setTimeInMillis(startTime.getTimeInMillis());
                }
                maxCalendar.setTimeInMillis(minCalendar.getTimeInMillis());
                maxCalendar.set(Calendar.YEAR, minCalendar.get(Calendar.YEAR) + 10);
                showTimePicker(minCalendar, maxCalendar);
                timePicker.show();
                break;
            case R.id.activity_start_time_select_container:
                pickType = TYPE_START_TIME;
                // The start may be anything from now to ten years ahead, regardless of the
                // deadline. An inverted pair is caught only when OK is pressed.
                Calendar minCalendar1 = Calendar.getInstance();
                Calendar maxCalendar1 = Calendar.getInstance();
                maxCalendar1.set(Calendar.YEAR, minCalendar1.get(Calendar.YEAR) + 10);
                showTimePicker(minCalendar1, maxCalendar1);
                timePicker.show();
                break;
            case R.id.ok:
                // A fresh crop takes priority and is written to a file first. Otherwise a cover
                // already stored in prefs is reused; with neither, the click does nothing.
                if (coverBitmap != null) {
                    showLoadingDialog();
                    saveCoverAndNext(coverBitmap);
                    hideLoadingDialog();
                } else if (!TextUtils.isEmpty(ActivityPrefs.getInstance().getActivityBg())) {
                    long deadline_time = deadline.getTimeInMillis() / 1000;
                    long start_time = startTime.getTimeInMillis() / 1000;
                    // Equal times pass. Only a deadline before the start is refused, and then
                    // prefs are left untouched.
                    if (deadline_time < start_time) {
                        ToastUtil.show(R.string.start_time_conflict_with_end_time);
                        return;
                    }
                    ActivityPrefs.getInstance().setActivityDeadline(deadline_time);
                    ActivityPrefs.getInstance().setVoteStartTime(start_time);
                    ActivityPrefs.getInstance().setActivityName(activityNameEt.getText().toString());
                    ActivityPrefs.getInstance()
                            .setActivityDescription(activityDescTv.getText().toString());
                    ActivityPrefs.getInstance().setActivitySponsor(sponsorEt.getText().toString());

                    // type 7 is the raffle ticket activity
                    if (ActivityPrefs.getInstance().getActivityType() == 7) {
                        CreateRaffleTicketActivity.start(this);
                    } else {
                        CreateCouponActivity.start(this);
                    }
                }
                break;
            default:
                break;
        }
    }

    private void refreshSubmitState() {
        // OK is enabled or disabled purely from isFormValid, re-run after every change to the
        // form.
        if (isFormValid()) {
            okButton.setEnabled(true);
        } else {
            okButton.setEnabled(false);
        }
    }

    private boolean isFormValid() {
        if (TextUtils.isEmpty(activityNameEt.getText())) {
            return false;
        }
        if (TextUtils.isEmpty(sponsorEt.getText())) {
            return false;
        }
        if (startTime == null) {
            return false;
        }
        if (deadline == null) {
            return false;
        }
        // Any loaded image counts here: the user avatar, a stored cover or a fresh crop.
        if (coverImage.getDrawable() == null) {
            return false;
        }
        return true;
    }

    private void startEditActivity(int type, CharSequence initText) {
        Intent intent = new Intent(this, CommonEditActivity.class);
        intent.putExtra("EDIT_TYPE", type);
        // An empty description is not passed, so the editor opens blank.
        if (!TextUtils.isEmpty(initText)) {
            intent.putExtra("EDIT_INIT_CONTENT", initText);
        }
        // The edit type doubles as the request code, so the result comes back under 1007.
        startActivityForResult(intent, type);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 2019: // image picked
                    // Both sources are cropped to 1080 by 810, a 4:3 cover, and the crop result
                    // returns under request code 69.
                    imageHelper.cropImage(data.getData(), 1080, 810);
                    break;
                case 2018: // photo taken
                    imageHelper.cropImage(1080, 810);
                    break;
                case 69: // crop finished
                    // The crop becomes the pending cover; it is written to a file only when OK is
                    // pressed.
                    coverBitmap = imageHelper.getCroppedBitmapRgb565(data);
                    coverImage.setImageBitmap(coverBitmap);
                    edited = true;
                    refreshSubmitState();
                    break;
                case 1007: // description edited
                    String activityDesc = data.getStringExtra("EDIT_CONTENT");
                    activityDescTv.setText(activityDesc);
                    edited = true;
                    refreshSubmitState();
                    break;
            }
        } else if (resultCode == 96) { // crop error
            imageHelper.handleCropError(data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onDestroy() {
        imageHelper.release();
        if (coverBitmap != null) {
            // The cropped bitmap was made by this activity, so its pixels are recycled here.
            coverBitmap.recycle();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // A complete form or an untouched one leaves at once. Only an edited but incomplete form
        // asks first.
        if (isFormValid() || !edited) {
            super.onBackPressed();
        } else {
            confirmLeave();
        }
    }

    private void confirmLeave() {
        final String FRAGMENT_TAG = ConfirmDialog.TAG;
        ConfirmDialog fragment = ConfirmDialog.newInstance(getString(R.string.editing_are_you_give_up_save));
        fragment.setListener(confirm -> {
            if (confirm) {
                // Calls the base back handling directly, so the validity check in onBackPressed is
                // not run again.
                super.onBackPressed();
            }
        });
        fragment.show(getSupportFragmentManager(), FRAGMENT_TAG);
    }

    private void saveCoverAndNext(Bitmap bitmap) {
        if (bitmap != null) {
            // Saved as JPEG at quality 90. An empty path means the write failed, and the user is
            // told so.
            String imgPath = ImageUtils.saveBitmapAsJpeg(this, bitmap, 90);
            Log.i(TAG, "保存图片 saveImage imgPath = " + imgPath);
            if (!TextUtils.isEmpty(imgPath)) {
                long deadline_time = deadline.getTimeInMillis() / 1000;
                long start_time = startTime.getTimeInMillis() / 1000;
                if (deadline_time < start_time) {
                    ToastUtil.show(R.string.start_time_conflict_with_end_time);
                    return;
                }
                ActivityPrefs.getInstance().setActivityDeadline(deadline_time);
                ActivityPrefs.getInstance().setVoteStartTime(start_time);
                ActivityPrefs.getInstance().setActivityName(activityNameEt.getText().toString());
                ActivityPrefs.getInstance()
                        .setActivityDescription(activityDescTv.getText().toString());
                ActivityPrefs.getInstance().setActivityBg(imgPath);
                ActivityPrefs.getInstance().setActivitySponsor(sponsorEt.getText().toString());

                if (ActivityPrefs.getInstance().getActivityType() == 7) {
                    CreateRaffleTicketActivity.start(this);
                } else {
                    CreateCouponActivity.start(this);
                }
            } else {
                ToastUtil.show(getString(R.string.activity_img_save_fail));
            }
        }
    }

}
