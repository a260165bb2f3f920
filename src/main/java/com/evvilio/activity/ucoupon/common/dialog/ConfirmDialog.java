package com.evvilio.activity.ucoupon.common.dialog;

import android.os.Bundle;

/**
 * A confirm-or-cancel dialog with one message; the listener hears true for OK and false for
 * cancel.
 */
public class ConfirmDialog extends ConfirmDialogFragment {

    public static final String TAG = "ConfirmDialog";

    public static ConfirmDialog newInstance(String message) {
        ConfirmDialog dialog = new ConfirmDialog();
        Bundle bundle = new Bundle();
        bundle.putString("content", message);
        dialog.setArguments(bundle);
        dialog.setShowCancel(true);
        return dialog;
    }

    public void setListener(final ConfirmListener listener) {
        setOkListener(v -> listener.onConfirm(true));
        setCancelListener(v -> listener.onConfirm(false));
    }

    public interface ConfirmListener {
        void onConfirm(boolean confirm);
    }
}
