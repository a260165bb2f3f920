/*
 * Data-binding observable base for view models that keeps a Context and a lazily created
 * CompositeDisposable for subclass subscriptions. release clears the context and disposes every
 * tracked subscription, and BaseDataBindingActivity calls it from onDestroy. After that, context
 * is null, and a later addSubscription builds a fresh container. onStart and onStop are empty
 * hooks for subclasses.
 */
package com.evvilio.activity.ucoupon.viewmodel.base;

import android.content.Context;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.List;

/**
 * viewmodel基类
 */
public abstract class BaseViewModel extends android.databinding.BaseObservable {

    private CompositeDisposable subscriptions;

    protected Context context;

    public BaseViewModel(Context context) {
        this.context = context;
    }

    protected void addSubscription(Disposable subscription) {
        if (subscription == null) {
            return;
        }
        if (subscriptions == null) {
            subscriptions = new CompositeDisposable();
        }
        subscriptions.add(subscription);
    }

    protected void addSubscriptions(List<Disposable> subscription) {
        // A null or empty list is ignored without creating the container.
        if (subscription == null || subscription.size() == 0) {
            return;
        }
        if (subscriptions == null) {
            subscriptions = new CompositeDisposable();
        }
        for (Disposable temip : subscription) {
            subscriptions.add(temip);
        }
    }

    private void unsubscribeAll() {
        // The container is only disposed and dropped while isDisposed() is false. Otherwise it is kept.
        if (subscriptions != null && (!subscriptions.isDisposed())) {
            subscriptions.dispose();
            subscriptions = null;
        }
    }

    protected void removeSubscription(Disposable subscription) {
        if (subscription == null) {
            return;
        }

        if (subscriptions != null) {
            // CompositeDisposable.remove also disposes the item it takes out.
            subscriptions.remove(subscription);
        }
    }

    public void onStart() {
    }

    public void onStop() {
    }

    public void release() {
        // Cleared first so the view model holds no Context after release.
        context = null;
        unsubscribeAll();
    }
}
