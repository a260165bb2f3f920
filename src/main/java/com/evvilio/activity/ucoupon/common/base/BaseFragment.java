/*
 * Fragment base that builds its view through the subclass's createView, then runs the initViews
 * and initData hooks before returning it. It tracks a loading dialog and a lazily created
 * CompositeDisposable. Subscriptions added during the fragment's life are disposed together in
 * onDestroy, and removeSubscription takes one out early. The loading dialog is rebuilt every time
 * a view is created and is recreated on demand after it has been released.
 */
package com.evvilio.activity.ucoupon.common.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import com.trello.rxlifecycle2.components.support.RxFragment;
import com.evvilio.activity.ucoupon.common.dialog.LoadingDialog;

import java.util.List;

/**
 * <p>我们后面所有的 Fragment 都要继承此类,此类不支持 DataBinding
 * </p>
 *
 */

public abstract class BaseFragment extends RxFragment {
    private static final String TAG = "BaseFragment";
    private Context context;
    protected CompositeDisposable subscriptions;
    protected LoadingDialog loadingDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses the host activity as context, so the fragment must be attached. Any earlier dialog
        // instance is replaced.
        context = getActivity();
        loadingDialog = new LoadingDialog(context);
        View view = createView(inflater, container, savedInstanceState);
        // Both hooks run before the view is returned, so the view is not yet attached to the
        // container.
        initViews(view);
        initData();
        return view;
    }

    protected abstract View createView(LayoutInflater inflater, ViewGroup container
            , Bundle savedInstanceState);

    @Override
    public void onDestroy() {
        // The dialog and subscriptions are released before super.onDestroy() runs.
        releaseLoadingDialog();
        unsubscribeAll();
        super.onDestroy();
    }

    protected void hideSoftInput() {
        // Works through the activity window's decor view token, so it must be called while the
        // fragment is attached.
        View view = getActivity().getWindow().getDecorView();

        InputMethodManager imm =
                (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

        imm.hideSoftInputFromWindow(view.getWindowToken(), 0); // 强制隐藏键盘
    }

    protected void initViews(View view) {

    }

    protected void initData() {

    }

    protected void showSoftInput2(View view) {
        // Uses getContext(), so this also needs an attached fragment.
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, 0);
    }

    protected void showLoadingDialog() {
        if (loadingDialog == null) {
            // Recreated here after releaseLoadingDialog has dropped the previous instance.
            loadingDialog = new LoadingDialog(getContext());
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
        // A null or empty list returns without creating the container.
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
        // Disposes only while isDisposed() is false. After this, a new add creates a fresh container.
        if (subscriptions != null && !subscriptions.isDisposed()) {
            subscriptions.dispose();
            subscriptions = null;
        }
    }

    protected void removeSubscription(Disposable subscription) {
        if (subscription == null) {
            return;
        }

        if (subscriptions != null) {
            // CompositeDisposable.remove also disposes the removed item. Before any add, this does
            // nothing.
            subscriptions.remove(subscription);
        }
    }
}
