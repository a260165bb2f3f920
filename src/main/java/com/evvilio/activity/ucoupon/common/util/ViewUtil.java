/*
 * View helpers for several jobs: a TabLayout tweak that sizes each tab to its label and sets side
 * margins, date text on a TextView, gates that show a dialog when the user is not logged in or not
 * a VIP, and soft keyboard control. The gates return at once, and the dialog's OK button only
 * opens the login or upgrade screen. Callers must therefore act on the returned flag themselves.
 */
package com.evvilio.activity.ucoupon.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvilio.activity.ucoupon.R;
import com.evvilio.activity.ucoupon.common.prefs.ActivityPrefs;
import com.evvilio.activity.ucoupon.ui.activity.UserUpdateActivity;
import com.evvilio.activity.ucoupon.ui.activity.WeChatLoginActivity;
import com.evvilio.network.PlatformPreference;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ViewUtil {

    /**
     * Relies on the private field "textView" (support library 28) of each tab view. If the field is absent, the
     * exception ends the loop and leaves later tabs unchanged.
     */
    public static void setTabPadding(final TabLayout tabLayout, final int leftDip, final int rightDip) {

        // Posting defers the work until the tab views are laid out, so their label widths are
        // usually known.
        tabLayout.post(() -> {
            try {
                // 拿到tabLayout的第一个子View(tab容器)
                LinearLayout mTabStrip = (LinearLayout) tabLayout.getChildAt(0);
                // Converts dips to pixels with the system display density, truncated toward zero;
                // for example, 8 dip at density 2.0 gives 16 px.
                int dLeft = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftDip, Resources.getSystem().getDisplayMetrics());
                int dRight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rightDip, Resources.getSystem().getDisplayMetrics());
                for (int i = 0; i < mTabStrip.getChildCount(); i++) {
                    View tabView = mTabStrip.getChildAt(i);
                    //拿到tabView的mTextView属性
                    Field mTextViewField = tabView.getClass().getDeclaredField("textView");
                    mTextViewField.setAccessible(true);

                    TextView mTextView = (TextView) mTextViewField.get(tabView);

                    // Zero padding lets the tab width set below equal the label width exactly.
                    tabView.setPadding(0, 0, 0, 0);

                    //测量mTextView的宽度
                    int width = mTextView.getWidth();
                    if (width == 0) {
                        // measure(0, 0) passes UNSPECIFIED specs, which gives the label's natural
                        // width when it has not been laid out yet.
                        mTextView.measure(0, 0);
                        width = mTextView.getMeasuredWidth();
                    }

                    //设置tab宽度及左右间距
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                    // The cast holds because each tab view sits inside the LinearLayout tab strip.
                    params.width = width;
                    params.leftMargin = dLeft;
                    params.rightMargin = dRight;
                    tabView.setLayoutParams(params);

                    tabView.invalidate();
                }

            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        });
    }

    public static void setDateText(TextView textView, Date date, SimpleDateFormat simpleDateFormat) {
        textView.setText(CalendarUtil.formatDate(simpleDateFormat, date));
    }

    public static View getContentView(Activity activity) {
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        // The first child of android.R.id.content is the root view set by setContentView.
        return content.getChildAt(0);
    }

    public static boolean checkLogin(final Context context) {
        // The login state comes from ActivityPrefs and is returned at once; the dialog, if shown,
        // waits for the user separately.
        boolean logined = ActivityPrefs.getInstance().isLogined();
        if (!logined) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(context);
            dialog.setMessage(R.string.not_register_need_goto_login_activity);
            // An empty listener still lets the button dismiss the dialog.
            dialog.setNegativeButton(R.string.cancel, (dialogInterface, i) -> {
            });
            dialog.setPositiveButton(R.string.ok, (dialogInterface, which) -> WeChatLoginActivity.start(context));
            dialog.show();
        }
        return logined;
    }

    public static boolean checkVip(final Context context) {
        int senior = PlatformPreference.INSTANCE.getSenior();
        // Only senior levels above 1 count as VIP: 2 passes, while 1 or 0 shows the upgrade
        // dialog.
        boolean isVip = senior > 1;
        if (!isVip) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(context);
            dialog.setMessage(R.string.not_vip_need_goto_update_activity);
            dialog.setNegativeButton(R.string.cancel, (dialogInterface, i) -> {
            });
            dialog.setPositiveButton(R.string.ok, (dialogInterface, which) -> UserUpdateActivity.start(context));
            dialog.show();
        }
        return isVip;
    }

    /**
     * 隐藏软件盘
     *
     * @param activity
     */
    public static void hideKeyboard(Activity activity) {
        View view = activity.getWindow().getDecorView();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The decor view's window token works whichever view currently holds focus.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * 隐藏软件盘
     *
     * @param fragment
     */
    public static void hideKeyboard(Fragment fragment) {
        // The fragment must be attached, since its Activity supplies the window.
        View view = fragment.getActivity().getWindow().getDecorView();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * 显示软件盘
     */
    public static void showKeyboard(View editText) {
        InputMethodManager inputMgr = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED keeps the keyboard open until it is hidden explicitly, rather than closing
        // when the user leaves the field.
        inputMgr.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
    }
}
