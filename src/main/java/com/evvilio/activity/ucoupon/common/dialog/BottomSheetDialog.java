/*
 * Shows a full-width sheet with up to four buttons (top, center, bottom, cancel) whose click
 * handlers and labels are stored before each show. show() reads the stored listeners and texts
 * every time it runs. A button with no listener is hidden; a button with one is shown, relabelled
 * when its text is non-null, and wired to a wrapper. The three upper buttons close the sheet
 * before running their listener, while cancel runs its listener first. Setters called while the
 * sheet is open take effect on the next show(), and reset() clears everything so a reused instance
 * starts empty.
 */
package com.evvilio.activity.ucoupon.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.evvilio.activity.ucoupon.R;

public class BottomSheetDialog extends Dialog {

    private Button topButton;
    private Button centerButton;
    private Button bottomButton;
    private Button cancelButton;

    /**
     * A null listener hides the matching button at the next show(); these fields are
     * package-private, unlike the buttons.
     */
    View.OnClickListener topClickListener;
    View.OnClickListener centerClickListener;
    View.OnClickListener bottomClickListener;
    View.OnClickListener cancelClickListener;
    /**
     * A null text keeps the label that the layout gives the button.
     */
    private String cancelText;
    private String topText;
    private String centerText;
    private String bottomText;

    public void setTopClickListener(View.OnClickListener topClickListener) {
        this.topClickListener = topClickListener;
    }

    public void setCenterClickListener(View.OnClickListener centerClickListener) {
        this.centerClickListener = centerClickListener;
    }

    public void setBottomClickListener(View.OnClickListener bottomClickListener) {
        this.bottomClickListener = bottomClickListener;
    }

    public void setCancelClickListener(View.OnClickListener cancelClickListener) {
        this.cancelClickListener = cancelClickListener;
    }

    public void setCancelText(String text) {
        this.cancelText = text;
    }

    public void setTopText(String text) {
        this.topText = text;
    }

    public void setCenterText(String text) {
        this.centerText = text;
    }

    public void setBottomText(String text) {
        this.bottomText = text;
    }

    public BottomSheetDialog(Context context) {
        // Content and window attributes are set once here, so show() can find the buttons in the
        // already inflated layout.
        super(context, R.style.transparentFrameWindowStyle);
        this.setCanceledOnTouchOutside(true);
        this.setContentView(R.layout.dialog_sheet_select);
        Window window = this.getWindow();
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        // y gets the display height in pixels, for example 1920 on a 1080x1920 screen, while width
        // fills the parent and height wraps the buttons.
        wl.y = getWindow().getWindowManager().getDefaultDisplay().getHeight();
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        this.getWindow().setAttributes(wl);

    }

    @Override
    public void show(){
        topButton = (Button)findViewById(R.id.sheet_dialog_opentop);
        centerButton = (Button)findViewById(R.id.sheet_dialog_opencenter);
        bottomButton = (Button)findViewById(R.id.sheet_dialog_openbottom);
        cancelButton = (Button)findViewById(R.id.sheet_dialog_cancel);
        if (topClickListener != null){
            if(topText != null){
                topButton.setText(topText);
            }
            // The wrapper dismisses first and then passes the clicked view to the stored listener,
            // so the listener runs after the sheet has begun closing.
            topButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    topClickListener.onClick(v);
                }
            });
            topButton.setVisibility(View.VISIBLE);
        }else{
            topButton.setVisibility(View.GONE);
        }
        if (centerClickListener != null){
            if(centerText != null){
                centerButton.setText(centerText);
            }
            centerButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    centerClickListener.onClick(v);
                }
            });
            centerButton.setVisibility(View.VISIBLE);
        }else{
            centerButton.setVisibility(View.GONE);
        }

        if (bottomClickListener != null){
            if(bottomText != null){
                bottomButton.setText(bottomText);
            }
            bottomButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    bottomClickListener.onClick(v);
                }
            });
            bottomButton.setVisibility(View.VISIBLE);
        }else{
            bottomButton.setVisibility(View.GONE);
        }

        if (cancelClickListener != null){
            if(cancelText != null){
                cancelButton.setText(cancelText);
            }
            // Unlike the other three, cancel runs its listener while the sheet is still showing
            // and dismisses afterwards.
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancelClickListener.onClick(v);
                    dismiss();
                }
            });
            cancelButton.setVisibility(View.VISIBLE);
        }else{
            cancelButton.setVisibility(View.GONE);
        }
        // The base show() comes last so the sheet appears with its buttons already hidden or
        // wired.
        super.show();
    }

    /**
     * Only the stored values are cleared; the buttons keep their current state until the next
     * show(), which then hides all four unless new listeners were set.
     */
    public void reset() {
        topText = null;
        centerText = null;
        bottomText = null;
        cancelText = null;
        topClickListener = null;
        centerClickListener = null;
        bottomClickListener = null;
        cancelClickListener = null;
    }
}
