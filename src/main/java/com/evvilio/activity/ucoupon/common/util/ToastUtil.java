/*
 * Shows toasts through a Context stored by setContext, which must run before any show call;
 * otherwise every call silently does nothing. All overloads funnel into show(CharSequence, int),
 * which cancels the previous toast so only the latest stays visible. showError maps a Throwable to
 * text, turning CodedException main and sub codes into string resources or server table messages.
 */
package com.evvilio.activity.ucoupon.common.util;

import android.content.Context;
import android.widget.Toast;

import com.evvilio.activity.ucoupon.R;
import com.evvilio.network.exception.CodedException;
import com.evvilio.network.exception.errorcode.ServerErrMsg;

public class ToastUtil {

    private static Context appContext;

    private static Toast toast;

    public static void setContext(Context context) {
        appContext = context;
    }

    private ToastUtil() {
        throw new AssertionError();
    }

    public static void show(int resId) {
        if (appContext != null) {
            show(appContext.getResources().getText(resId), Toast.LENGTH_SHORT);
        }
    }

    public static void show(int resId, int duration) {
        if (appContext != null) {
            show(appContext.getResources().getText(resId), duration);
        }
    }

    public static void show(CharSequence text) {
        show(text, Toast.LENGTH_SHORT);
    }

    public static void show(CharSequence text, int duration) {
        if (appContext != null) {
            if (toast != null) toast.cancel();
            toast = Toast.makeText(appContext, text, duration);
            toast.show();
        }
    }

    public static void show(int resId, Object... args) {
        if (appContext != null)
        {
            final String text = String.format(appContext.getResources().getString(resId), args);
            show(text, Toast.LENGTH_SHORT);
        }
    }

    /**
     * A lone String argument picks show(CharSequence) instead, because fixed-arity overloads win
     * over varargs, so no formatting happens and a literal % is shown as is.
     */
    public static void show(String format, Object... args) {
        if (appContext != null)
            show(String.format(format, args), Toast.LENGTH_SHORT);
    }

    public static void show(int resId, int duration, Object... args) {
        if (appContext != null)
        {
            final String text = String.format(appContext.getResources().getString(resId), args);
            show(text, duration);
        }
    }

    /**
     * A call like ("x", 5) binds to show(CharSequence, int) instead, so this overload is reached
     * only with format arguments after the duration.
     */
    public static void show(String format, int duration, Object... args) {
        if (appContext != null)
            show(String.format(format, args), duration);
    }

    public static void showError(Throwable e)
    {
        final String msg = buildErrorMessage(appContext, e);
        show(msg);
    }

    private static String buildErrorMessage(Context context, Throwable e) {

        // Without a Context the fallback is the literal "error", though show then displays
        // nothing.
        if(context == null) return "error";

        if(!(e instanceof CodedException))
            return context.getString(R.string.something_wrong, e.getMessage());

        return buildCodedErrorMessage(context, (CodedException)e);
    }

    private static String buildCodedErrorMessage(Context context, CodedException e) {

        // Main code 40000 prefers the server message table keyed by sub code. A sub code missing
        // from the table gives the service_error text formatted with that sub code.
        if(40000 == e.getMainErrCode())
        {
            if(ServerErrMsg.errTable.containsKey(e.getSubErrCode()))
                return ServerErrMsg.errTable.get(e.getSubErrCode());

            return context.getString(R.string.service_error, e.getSubErrCode());
        }

        if(20000 == e.getMainErrCode())
            return context.getString(R.string.check_connect_and_retry);

        if(30000 == e.getMainErrCode())
        {
            // Here the full error code, not the sub code, picks the protocol message.
            if(e.getErrCode() == 30003)
                return context.getString(R.string.invalid_protocol_response);

            return context.getString(R.string.service_error, e.getSubErrCode());
        }

        return context.getString(R.string.something_wrong, e.getMessage());
    }
}
