/*
 * Second step of the activity-creation flow, where the user sets a vote start time, a deadline, a
 * per-user participation limit and a ticket type, all kept in ActivityPrefs. onCreate binds the
 * views, then initData restores saved values, or defaults the start to now when the stored vote
 * config is not valid. Time picks arrive through the showTimePicker callback and radio changes
 * through onCheckedChanged. Both set the changed flag and refresh the OK button through
 * isFormValid. OK writes every value back and may open the third step, while back with unsaved
 * edits asks for confirmation first.
 */
package com.evvilio.activity.ucoupon.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ListHolder;
import com.evvilio.activity.ucoupon.R;
import com.evvilio.activity.ucoupon.common.base.BaseActivity;
import com.evvilio.activity.ucoupon.common.prefs.ActivityPrefs;
import com.evvilio.activity.ucoupon.common.dialog.ConfirmDialog;
import com.evvilio.activity.ucoupon.common.util.CalendarUtil;
import com.evvilio.activity.ucoupon.common.util.ToastUtil;
import com.evvilio.network.param.CouponParam;
import com.evvilio.network.param.RaffleTicketParam;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class CreateActivitySecondActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    private static final String TAG = "CreateActivitySecondActivity";

    /**
     * Stored in pickerTarget so the single shared picker callback knows whether the chosen time
     * fills the deadline or the start time.
     */
    public static final int MODE_DEADLINE = 1;
    public static final int MODE_START_TIME = 3;

    /**
     * Positions in the activity_ticket_type array: position 0 maps to activityType 2 and position
     * 1 to activityType 1.
     */
    private static final int INDEX_FIRST_TYPE = 0;
    private static final int INDEX_SECOND_TYPE = 1;

    private TimePickerView timePicker;
    private RadioGroup voteTimeGroup;
    private TextView deadlineText;
    private TextView startTimeText;
    private Calendar startCalendar;
    private Calendar deadlineCalendar;
    /**
     * 1, 2 or 3 from the only-one, one-per-day and three-per-day radio buttons; it stays 0 until
     * one is chosen, which keeps the form invalid.
     */
    private long participationLimit;

    private Button okButton;
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.getDefault());

    /**
     * Set by any time or limit edit so that back asks before discarding; cleared on a successful
     * save.
     */
    private boolean changed;

    private int pickerTarget;
    /**
     * Holds 2 or 1; a stored value of 0 means unset and is replaced by 2 in initData.
     */
    private int activityType = 0;
    private TextView activityTypeText;
    private String[] activityTypes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_activity_second);
        activityTypes = getResources().getStringArray(R.array.activity_ticket_type);
        deadlineText = findViewById(R.id.create_tv_activity_deadline);
        activityTypeText = findViewById(R.id.activity_type_tv);
        startTimeText = findViewById(R.id.activity_start_time_tv);
        voteTimeGroup = findViewById(R.id.create_rg_vote_time_count);
        okButton = findViewById(R.id.ok);
        initData();
        updateOkButton();
        // The listener is attached after initData, so the radio checks restored there do not mark
        // the screen as changed.
        voteTimeGroup.setOnCheckedChangeListener(this);

    }

    private void initData() {
        if (ActivityPrefs.getInstance().isVoteConfigValid()) {
            // Prefs hold times in seconds; they are turned back into Calendars for display and
            // later comparison.
            startCalendar = CalendarUtil.secondsToCalendar(ActivityPrefs.getInstance().getVoteStartTime());
            deadlineCalendar = CalendarUtil.secondsToCalendar(ActivityPrefs.getInstance().getActivityDeadline());
            participationLimit = ActivityPrefs.getInstance().getVoteType();
            setDateText(deadlineText, deadlineCalendar.getTime());
            setDateText(startTimeText, startCalendar.getTime());
            ((RadioButton) findViewById(R.id.create_rb_only_one)).setChecked(participationLimit == 1L);
            ((RadioButton) findViewById(R.id.create_rb_one_per_day)).setChecked(participationLimit == 2L);
            ((RadioButton) findViewById(R.id.create_rb_three_pre_day)).setChecked(participationLimit == 3L);
        } else {
            // The deadline stays null here, so OK remains disabled until the user picks one.
            startCalendar = Calendar.getInstance();
            setDateText(startTimeText, startCalendar.getTime());
        }
        activityType = ActivityPrefs.getInstance().getActivityTicketType();
        // An unset ticket type defaults to 2, the first entry of the type list.
        if (activityType == 0) {
            activityType = 2;
        }
        updateActivityTypeText(activityType);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_deadline_select_container:
                pickerTarget = MODE_DEADLINE;
                // The deadline range runs from the current start time (or now if none) to the same
                // moment ten years later, e.g. a start in year Y allows deadlines up to year Y+10.
                Calendar startDate = Calendar.getInstance();
                Calendar endDate = Calendar.getInstance();
                if (startCalendar != null) {
                    startDate.setTimeInMillis(startCalendar.getTimeInMillis());
                }
                endDate.setTimeInMillis(startDate.getTimeInMillis());
                endDate.set(Calendar.YEAR, startDate.get(Calendar.YEAR) + 10);
                showTimePicker(startDate, endDate);
                timePicker.show();
                break;
            case R.id.activity_start_time_select_container:
                pickerTarget = MODE_START_TIME;
                // The start range begins at the moment of the click, so a start in the past cannot
                // be picked.
                Calendar startDate2 = Calendar.getInstance();
                Calendar endDate2 = Calendar.getInstance();
                endDate2.set(Calendar.YEAR, startDate2.get(Calendar.YEAR) + 10);
                showTimePicker(startDate2, endDate2);
                timePicker.show();
                break;
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.select_activity_type_container:
                showActivityTypeDialog();
                break;
            case R.id.ok:
                // OK is enabled only when isFormValid holds, so both calendars are set here;
                // millisecond values are cut to whole seconds, and an equal start and deadline is
                // accepted.
                long deadlineSeconds = deadlineCalendar.getTimeInMillis()/1000;
                long startSeconds = startCalendar.getTimeInMillis()/1000;
                if (deadlineSeconds < startSeconds) {
                    ToastUtil.show(R.string.start_time_conflict_with_end_time);
                    return;
                }
                ActivityPrefs.getInstance().setActivityDeadline(deadlineSeconds);
                ActivityPrefs.getInstance().setVoteStartTime(startSeconds);
                ActivityPrefs.getInstance().setVoteType(participationLimit);
                ActivityPrefs.getInstance().setActivityTicketType(activityType);
                // Cleared before finish so the saved screen is not treated as having unsaved
                // edits.
                changed = false;
                finish();
                // The third step opens only when prefs report complete activity info and a valid
                // vote config; otherwise finishing simply returns to the previous screen.
                if (ActivityPrefs.getInstance().isActivityInfoComplete() && ActivityPrefs.getInstance().isVoteConfigValid()) {
                    startActivity(new Intent(this, CreateActivityThirdActivity.class));
                }
                break;

        }
    }

    @Override
    public void onBackPressed() {
        if (changed) {
            showExitConfirmDialog();
        } else {
            super.onBackPressed();
        }
    }

    private void showActivityTypeDialog() {
        int margin_left = getResources().getDimensionPixelSize(R.dimen.dialog_margin_left);
        int margin_right = getResources().getDimensionPixelSize(R.dimen.dialog_margin_right);

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.dialog_simple_list_item,
                R.id.content, activityTypes);
        // Centered, cancelable list dialog with a header; -2 is the WRAP_CONTENT value, so the
        // list takes only the height it needs.
        DialogPlus typeDialog = DialogPlus.newDialog(this)
                .setContentHolder(new ListHolder())
                .setAdapter(adapter)
                .setGravity(Gravity.CENTER)
                .setCancelable(true)
                .setMargin(margin_left, 0, margin_right, 0)
                .setContentHeight(-2)
                .setHeader(R.layout.dialog_header)
                .setOnItemClickListener((dialog, item, view, position) -> {
                    // Row 0 selects type 2 and row 1 type 1, the same mapping
                    // updateActivityTypeText uses to pick the label.
                    if (position == INDEX_FIRST_TYPE) {
                        updateOkButton();
                        activityType = 2;
                        updateActivityTypeText(activityType);
                        dialog.dismiss();
                    } else if (position == INDEX_SECOND_TYPE) {
                        updateOkButton();
                        activityType = 1;
                        updateActivityTypeText(activityType);
                        dialog.dismiss();
                    }
                })
                .create();
        // The header title is set on the view the created dialog returns before it is shown.
        TextView title = typeDialog.getHeaderView().findViewById(R.id.title);
        title.setText(R.string.select_activity_type);
        typeDialog.show();
        return;
    }

    private void updateActivityTypeText(int type) {
        // Any type other than 2 shows the second label.
        if (type == 2) {
            activityTypeText.setText(activityTypes[INDEX_FIRST_TYPE]);
        } else {
            activityTypeText.setText(activityTypes[INDEX_SECOND_TYPE]);
        }

    }

    private void showExitConfirmDialog() {
        String tag = ConfirmDialog.TAG;
        ConfirmDialog dialog = ConfirmDialog.newInstance(getString(R.string.editing_are_you_give_up_save));
        // Only a positive answer leaves; it calls super.onBackPressed so the changed check is
        // skipped and the dialog does not reopen.
        dialog.setListener(result -> {
            if (result) {
                super.onBackPressed();
            }
        });
        dialog.show(getSupportFragmentManager(), tag);
    }


    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int id) {
        // Unknown ids leave the limit and flag as they are, but the OK button is refreshed either
        // way.
        switch (id) {
            case R.id.create_rb_one_per_day:
                participationLimit = 2L;
                changed = true;
                break;
            case R.id.create_rb_only_one:
                participationLimit = 1L;
                changed = true;
                break;

            case R.id.create_rb_three_pre_day:
                participationLimit = 3L;
                changed = true;
                break;
            default:
                break;
        }
        updateOkButton();
    }

    private void setDateText(TextView textView, Date date) {
        textView.setText(CalendarUtil.formatDate(dateFormat, date));
    }

    private void showTimePicker(final Calendar minTime, final Calendar maxTime) {
        // A new picker is built on each open with that open's range, and the callback checks the
        // chosen time against the same bounds.
        TimePickerBuilder builder = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                Calendar calendar = CalendarUtil.dateToCalendar(date);
                // The lower bound has one second of slack below minTime; times outside the range
                // are rejected with a toast and change nothing.
                if (calendar.getTimeInMillis() <= maxTime.getTimeInMillis() && calendar.getTimeInMillis() >= minTime.getTimeInMillis() - 1000) {
                    if (pickerTarget == MODE_DEADLINE) {
                        // A deadline must come before the lucky-draw time (in seconds) of the
                        // saved ticket; the coupon is read second, so its time wins when both
                        // exist, and -1 means no ticket is saved. For example, a draw at 5000 s
                        // rejects deadlines of 5000 s or later.
                        RaffleTicketParam raffleParam = ActivityPrefs.getInstance().getRaffleTicketParam();
                        CouponParam couponParam = ActivityPrefs.getInstance().getCouponParam();
                        long startTime = -1;
                        if (raffleParam != null) {
                            startTime = raffleParam.getLuckyDrawTime();
                        }
                        if (couponParam != null) {
                            startTime = couponParam.getLuckyDrawTime();
                        }
                        if (startTime != -1 && startTime <= calendar.getTimeInMillis() / 1000) {
                            ToastUtil.show("与奖券时间设置冲突");
                            return;
                        }

                        setDateText(deadlineText, calendar.getTime());
                        deadlineCalendar = calendar;
                        changed = true;
                    } else if (pickerTarget == MODE_START_TIME) {
                        setDateText(startTimeText, calendar.getTime());
                        startCalendar = calendar;
                        changed = true;
                    }
                    updateOkButton();
                } else {
                    ToastUtil.show("超出时间选择范围，请重新选择");
                }
            }
        });
        // Year, month, day, hour and minute columns are shown and seconds are hidden; submit and
        // cancel share one green.
        builder.setType(new boolean[]{true, true, true, true, true, false}).setSubmitColor(Color.rgb(68, 217, 167)).setCancelColor(Color.rgb(68, 217, 167))
                .setRangDate(minTime, maxTime)
                .isDialog(true)
        ;
        timePicker = builder.build();
        // In dialog mode the picker container is stretched full width and pinned to the bottom
        // with a slide animation.
        Dialog dialog = timePicker.getDialog();
        if (dialog != null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM);
            params.leftMargin = 0;
            params.rightMargin = 0;
            timePicker.getDialogContainerLayout().setLayoutParams(params);

            Window dialogWindow = dialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);//修改动画样式
                dialogWindow.setGravity(Gravity.BOTTOM);//改成Bottom,底部显示
            }
        }
    }


    private void updateOkButton() {
        if (isFormValid()) {
            okButton.setEnabled(true);
        } else {
            okButton.setEnabled(false);
        }
    }

    /**
     * Requires both times and a limit of 1 to 3; start is not compared with deadline here, since
     * that check runs when OK is pressed.
     */
    private boolean isFormValid() {
        if (startCalendar == null) {
            return false;
        }
        if (deadlineCalendar == null) {
            return false;
        }
        if (participationLimit != 1L
                && participationLimit != 2L
                && participationLimit != 3L) {
            return false;
        }
        return true;
    }
}
