/*
 * Shows a modal loading indicator: a spinning icon and a row of dots that grows from one to three
 * and starts over, next to a detail text. show() starts the rotation and the first dot tick. After
 * that the handler re-posts itself every 300 ms while the dialog is showing. dismiss() cancels the
 * rotation, and the dot loop stops on its next tick. Both constructors inflate the layout and
 * build the animation at once, so setTitle and show work right after construction.
 */
package com.evvilio.activity.ucoupon.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvilio.activity.ucoupon.R;

public class LoadingDialog extends Dialog {

    /**
     * 更新省略号
     */
    private static final int MSG_UPDATE_DOTS = 1;

    /** 最多3个点 */
    private static final int MAX_DOTS = 3;

    /** 每个间隔300毫秒 */
    private static final int DOT_INTERVAL_MS = 300;

    /**
     * 旋转图标
     */
    private ImageView iconView;

    /**
     * 省略号
     */
    private TextView dotsView;

    /**
     * 上下文
     */
    private Context context;

    private RotateAnimation circleRotateAnimation;

    private TextView detailText;

    // 省略号字符
    private static final char DOT_CHAR = '.';

    /**
     * 省略号处理
     */
    private Handler handler = new Handler() {
        // 记录省略号数量
        private int dotNum = 0;

        // The no-argument Handler runs on the looper of the thread that builds the dialog, so
        // dotsView is only touched on that thread.
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_UPDATE_DOTS) {
                // Dots cycle as dotNum goes 1 '.', 2 '..', 3 '...', then back to 1 '.', because
                // the count resets to 0 before the increment once it has reached 3.
                StringBuilder sb = new StringBuilder();
                if (dotNum >= MAX_DOTS) {
                    dotNum = 0;
                }
                dotNum++;
                for (int i = 0; i < dotNum; i++) {
                    sb.append(DOT_CHAR);
                }
                dotsView.setText(sb.toString());
                // The loop re-posts itself only while the dialog is showing. After dismiss the
                // next tick stops the loop and resets the count; show removes that tick when it
                // comes first, and the dots then go on from where they were.
                if (isShowing()) {
                    handler.sendEmptyMessageDelayed(MSG_UPDATE_DOTS, DOT_INTERVAL_MS);
                } else {
                    dotNum = 0;
                }
            }
        }
    };

    /**
     * Constructor with default style, Dialog_bocop
     * 
     * @param context Context.
     */
    public LoadingDialog(Context context) {
        super(context, R.style.Dialog_bocop);
        this.context = context;
        initViews();
    }

    /**
     * Constructor
     * 
     * @param context Context.
     * @param transOnFinish If transparent dialog
     */
    public LoadingDialog(Context context, boolean transOnFinish) {
        // transOnFinish true picks the transparent loading style; false gives the same style as
        // the one-argument constructor.
        super(context,
                transOnFinish ? R.style.Loading_Dialog_trans : R.style.Dialog_bocop);
        this.context = context;
        initViews();
    }

    /**
     * Initialize views
     */
    private void initViews() {
        // Called from both constructors before any show(), so the view fields are set before
        // setTitle or show use them.
        setContentView(R.layout.common_dialog_loading_layout);
        iconView = (ImageView) findViewById(R.id.iv_route);
        detailText = (TextView) findViewById(R.id.detail_tv);
        dotsView = (TextView) findViewById(R.id.tv_point);
        initAnimation();
        getWindow().setWindowAnimations(R.style.dialog_animstyle);
    }

    private void initAnimation() {
        circleRotateAnimation = new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        // One turn every 2000 ms around the icon's centre, repeated without end (-1) and
        // restarting at 0 each time; a start time of -1 makes it begin on the first drawn frame.
        circleRotateAnimation.setDuration(2000);
        circleRotateAnimation.setRepeatCount(-1);
        circleRotateAnimation.setRepeatMode(Animation.RESTART);
        circleRotateAnimation.setStartTime(-1);
    }

    /**
     * 显示处理中对话框
     */
    @Override
    public void show() {
        // Starting the animation on each show restarts the spin from 0 degrees.
        iconView.startAnimation(circleRotateAnimation);
        // 定时更新处理中动画
        handler.removeMessages(MSG_UPDATE_DOTS);
        // This first tick is queued and runs after super.show() returns, so isShowing() is already
        // true and the loop keeps going.
        handler.sendEmptyMessage(MSG_UPDATE_DOTS);
        super.show();
    }

    /**
     * 隐藏处理中对话框
     */
    @Override
    public void dismiss() {
        // 取消图标旋转动画
        circleRotateAnimation.cancel();
        super.dismiss();
    }

    @Override
    public void setTitle(CharSequence title) {
        // Null or empty titles fall back to the built-in loading text.
        if (TextUtils.isEmpty(title)) {
            detailText.setText("正在加载");
        } else {
            detailText.setText(title);
        }
    }

    @Override
    public void setTitle(int titleId) {
        setTitle(getContext().getString(titleId));
    }

    public static void dismissSafely(LoadingDialog dialog) {
        if (dialog == null) {
            return;
        }
        dialog.dismiss();
    }

}
