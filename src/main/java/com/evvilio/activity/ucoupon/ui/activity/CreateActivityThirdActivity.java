/*
 * Third step of the activity-creation flow, where the user attaches a raffle ticket or coupon,
 * depending on the ticket type stored in ActivityPrefs, before moving on to
 * CreateActivityActivity. onCreate loads any saved ticket params, shows either the selectable or
 * the unselectable ticket item, and subscribes to RxBus. Tag 10 delivers a CouponParam and tag 11
 * a RaffleTicketParam; each clears the other, so at most one of the two fields is set after an
 * event. OK needs a ticket unless the type is 0, then saves both fields and flags this step
 * complete.
 */
package com.evvilio.activity.ucoupon.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import io.reactivex.functions.Consumer;

import com.lorvinix.library.rxbus.Event;
import com.lorvinix.library.rxbus.RxBus;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.evvilio.activity.ucoupon.R;
import com.evvilio.activity.ucoupon.common.base.BaseActivity;
import com.evvilio.activity.ucoupon.common.prefs.ActivityPrefs;
import com.evvilio.activity.ucoupon.common.util.ToastUtil;
import com.evvilio.network.param.CouponParam;
import com.evvilio.network.param.RaffleTicketParam;

public class CreateActivityThirdActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "CreateActivityThirdActivity";

    private View rootView;
    private View selectableTicketItem;
    private View unselectableTicketItem;
    private RaffleTicketParam raffleTicketParam;
    private CouponParam couponParam;

    private int ticketType = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_activity_third);
        rootView = findViewById(R.id.root);
        raffleTicketParam = ActivityPrefs.getInstance().getRaffleTicketParam();
        couponParam = ActivityPrefs.getInstance().getCouponParam();
        ActivityPrefs.getInstance().getParticipators();
        selectableTicketItem = findViewById(R.id.selectable_lottery_ticket_item);
        unselectableTicketItem = findViewById(R.id.unselectable_lottery_ticket_item);
        // Type 0 means no ticket, so only the unselectable item shows; any other type shows the
        // selectable item, and INVISIBLE keeps the layout space of the hidden one.
        final int activityType = ActivityPrefs.getInstance().getActivityTicketType();
        selectableTicketItem.setVisibility(activityType == 0 ? View.INVISIBLE : View.VISIBLE);
        unselectableTicketItem.setVisibility(activityType == 0 ? View.VISIBLE : View.INVISIBLE);
        observeParams();
    }

    private void observeParams() {

        // Both subscriptions are built with ActivityEvent.DESTROY, the lifecycle point that
        // rxlifecycle binds a stream to.
        RxBus.with(this)
                .converter(ActivityEvent.DESTROY)
                .tag(10)
                .onNext(new Consumer<Event<?>>() {
                    @Override
                    public void accept(Event<?> event) throws Exception {
                        Object object = event.getPayload();
                        // instanceof is already false for null, so a missing payload is ignored
                        // the same as a wrong type.
                        if (object != null && object instanceof CouponParam) {
                            raffleTicketParam = null;
                            couponParam = (CouponParam) object;
                        }
                    }
                }).build();
        RxBus.with(this)
                .converter(ActivityEvent.DESTROY)
                .tag(11)
                .onNext(new Consumer<Event<?>>() {
                    @Override
                    public void accept(Event<?> event) throws Exception {
                        Object object = event.getPayload();
                        if (object != null && object instanceof RaffleTicketParam) {
                            raffleTicketParam = (RaffleTicketParam) object;
                            couponParam = null;
                        }
                    }
                }).build();
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        switch (viewId) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.selectable_lottery_ticket_item:
                // The type is read at click time: 1 opens the raffle ticket screen, 2 the coupon
                // screen, and other values do nothing.
                int type = ActivityPrefs.getInstance().getActivityTicketType();
                if (type == 1) {
                    CreateRaffleTicketActivity.start(this);
                } else if (type == 2) {
                    CreateCouponActivity.start(this);
                }
                break;
            case R.id.ok:
                // With type 0 the user may continue with no ticket; otherwise one of the two
                // params must be set.
                if (ActivityPrefs.getInstance().getActivityTicketType() != 0) {
                    if (raffleTicketParam == null && couponParam == null) {
                        ToastUtil.show("请设置奖券");
                        return;
                    }
                }
                // Both fields are written, so the one cleared by the last bus event is stored as
                // null.
                ActivityPrefs.getInstance().setRaffleTicketParam(raffleTicketParam);
                ActivityPrefs.getInstance().setCouponParam(couponParam);
                ActivityPrefs.getInstance().setThirdStepComplete(true);
                startActivity(new Intent(this, CreateActivityActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Plain back with no unsaved-edit confirmation.
        super.onBackPressed();
    }

}
