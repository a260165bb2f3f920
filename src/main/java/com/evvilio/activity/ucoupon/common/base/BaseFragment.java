package com.evvilio.activity.ucoupon.common.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import b.a.c.b_2;
import b.a.c.c_2;

import com.r.a.b.a.d_2;
import com.evvilio.activity.ucoupon.common.dialog.LoadingDialog;

import java.util.List;

/**
 * <p>我们后面所有的 Fragment 都要继承此类,此类不支持 DataBinding
 * </p>
 *
 */

public abstract class BaseFragment extends d_2 {
    private static final String TAG = "BaseFragment";
    private Context context;
    protected b_2 subscriptions;
    protected LoadingDialog loadingDialog;

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Context is captured at each view creation. A new loading dialog is built every time,
        // replacing any previous one.
        context = v();
        loadingDialog = new LoadingDialog(context);
        // Fixed order: createView, then initViews on that view, then initData.
        View view = createView(inflater, container, savedInstanceState);
        initViews(view);
        initData();
        return view;
    }

    protected abstract View createView(LayoutInflater inflater, ViewGroup container
            , Bundle savedInstanceState);

    @Override
    public void V() {
        // The dialog and subscriptions are released before super.V() runs.
        releaseLoadingDialog();
        unsubscribeAll();
        super.V();
    }

    protected void hideSoftInput() {
        // Hides the keyboard using the hosting activity's window token, whichever view holds
        // focus.
        View view = v().getWindow().getDecorView();

        InputMethodManager imm =
                (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

        imm.hideSoftInputFromWindow(view.getWindowToken(), 0); // 强制隐藏键盘
    }

    protected void initViews(View view) {

    }

    protected void initData() {

    }

    protected void showSoftInput2(View view) {
        InputMethodManager imm = (InputMethodManager) t().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, 0);
    }

    protected void showLoadingDialog() {
        if (loadingDialog == null) {
            // Rebuilt on demand after releaseLoadingDialog dropped it.
            loadingDialog = new LoadingDialog(t());
        }

        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    protected void hideLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    protected void releaseLoadingDialog() {
        hideLoadingDialog();
        loadingDialog = null;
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
        // Disposes only while n_() is false. After this, a new add creates a fresh container.
        if (subscriptions != null && !subscriptions.n_()) {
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
}
