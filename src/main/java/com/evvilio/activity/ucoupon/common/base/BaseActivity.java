/*
 * Base activity that logs lifecycle events under the concrete subclass name and applies an
 * ImmersionBar status-bar style whenever a layout resource is set. It lazily creates one loading
 * dialog and one progress dialog, which later calls reuse. The show methods build a dialog on
 * first use and call show only when it is not already showing, and the hide methods dismiss only a
 * showing dialog. dismissDialogs also drops both references so the next show builds fresh dialogs,
 * and onDestroy tears down this activity's ImmersionBar.
 */
package com.evvilio.activity.ucoupon.common.base;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;

import com.gyf.barlibrary.ImmersionBar;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;
import com.evvilio.activity.ucoupon.R;
import com.evvilio.activity.ucoupon.common.dialog.LoadingDialog;
import com.evvilio.activity.ucoupon.common.dialog.ProgressLoadingDialog;

/**
 *
 * 抽取 activity 公用的方法，若无特殊处理，子类 activity 继承此类即可
 *
 */

public abstract class BaseActivity extends RxAppCompatActivity {

    protected ImmersionBar immersionBar;
    protected LoadingDialog loadingDialog;
    protected ProgressLoadingDialog progressDialog;
    /**
     * Taken from the runtime class, so logs name the subclass rather than BaseActivity.
     */
    protected String tag = getClass().getSimpleName();
    protected boolean immersiveEnabled = true;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(tag, "onCreate");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i(tag, "onResume");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.i(tag, "onRestart");
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Only this int overload applies the bar style. The setContentView overloads taking a View
        // are not intercepted.
        initImmersionBar();
    }

    protected boolean isImmersiveEnabled() {
        return immersiveEnabled;
    }

    protected void initImmersionBar() {
        immersionBar = ImmersionBar.with(this);
        // The ImmersionBar is still obtained when immersion is disabled, but no style is applied
        // and init is skipped.
        if (isImmersiveEnabled()) {
            immersionBar.statusBarDarkFont(true, 0.2f)
                    .fitsSystemWindows(true)
                    .statusBarColor(R.color.white)
                    .keyboardEnable(true, 0x20)
            ;
            immersionBar.init();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.i(tag, "onConfigurationChanged");
    }

    public void showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void showLoadingDialog(CharSequence text) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        // The title is set on every call, even while the dialog is showing. The no-text overload
        // leaves whatever title was set last.
        loadingDialog.setTitle(text);

        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressLoadingDialog(this, "");
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void showProgressDialog(CharSequence text) {
        if (progressDialog == null) {
            // The text goes to the constructor on first use and through setTitle afterwards.
            progressDialog = new ProgressLoadingDialog(this, text);
        } else {
            progressDialog.setTitle(text);
        }

        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void hideLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * 取消弹出框
     */
    protected void dismissDialogs() {
        hideLoadingDialog();
        hideProgressDialog();
        loadingDialog = null;
        progressDialog = null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ImmersionBar.with(this).destroy();
    }
}
