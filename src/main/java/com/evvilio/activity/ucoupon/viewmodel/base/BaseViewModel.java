package com.evvilio.activity.ucoupon.viewmodel.base;

import android.content.Context;

import b.a.c.b_2;
import b.a.c.c_2;

import java.util.List;

/**
 * viewmodel基类
 */
public abstract class BaseViewModel extends android.databinding.a_2 {

    /**
     * Created on the first add. release() disposes and drops it, and a later add starts a new
     * container.
     */
    private b_2 subscriptions;

    protected Context context;

    public BaseViewModel(Context context) {
        this.context = context;
    }

    protected void addSubscription(c_2 subscription) {
        if (subscription == null) {
            return;
        }
        if (subscriptions == null) {
            subscriptions = new b_2();
        }
        subscriptions.a(subscription);
    }

    protected void addSubscriptions(List<c_2> subscription) {
        if (subscription == null || subscription.size() == 0) {
            return;
        }
        if (subscriptions == null) {
            subscriptions = new b_2();
        }
        for (c_2 temip : subscription) {
            subscriptions.a(temip);
        }
    }

    private void unsubscribeAll() {
        // The container is only disposed and dropped while n_() is false. Otherwise it is kept.
        if (subscriptions != null && (!subscriptions.n_())) {
            subscriptions.v_();
            subscriptions = null;
        }
    }

    protected void removeSubscription(c_2 subscription) {
        if (subscription == null) {
            return;
        }

        if (subscriptions != null) {
            subscriptions.b(subscription);
        }
    }

    public void onStart() {
    }

    public void onStop() {
    }

    public void release() {
        // Subclasses must not touch context after release.
        context = null;
        unsubscribeAll();
    }
}
