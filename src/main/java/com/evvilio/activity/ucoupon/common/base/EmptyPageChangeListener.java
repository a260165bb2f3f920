package com.evvilio.activity.ucoupon.common.base;

import android.support.v4.view.ViewPager;

/**
 * 页面改变 listener
 *
 */
public class EmptyPageChangeListener implements ViewPager.f_2 {
  /**
   * Empty callbacks, so users can override only the ones they need.
   */
  @Override
  public void a(int position, float positionOffset, int positionOffsetPixels) {

  }

  @Override
  public void a(int position) {

  }

  @Override
  public void b(int state) {

  }
}
