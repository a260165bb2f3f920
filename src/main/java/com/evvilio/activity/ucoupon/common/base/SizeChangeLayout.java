/*
 * RelativeLayout that reports size changes to an optional listener, setting isShow when the height
 * has shrunk.
 */
package com.evvilio.activity.ucoupon.common.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SizeChangeLayout extends RelativeLayout {

  public SizeChangeLayout(Context context) {
    super(context);
  }

  public SizeChangeLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public SizeChangeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    if (null != listener) {
      // The first layout, where the old size is zero, is not reported. For example, a height
      // change from 1920 to 1100 gives isShow true, and 1100 to 1920 gives false. A width-only
      // change still fires, with isShow false.
      if (oldw != 0 && oldh != 0) {
        boolean isShow = h < oldh;
        listener.onSizeChanged(isShow, h, oldh);
      }
    }
  }

  private OnSizeChangedListener listener;

  public void setOnSizeChangedListener(OnSizeChangedListener listener) {
    this.listener = listener;
  }

  public interface OnSizeChangedListener {
    void onSizeChanged(boolean isShow, int h, int oldh);
  }
}
