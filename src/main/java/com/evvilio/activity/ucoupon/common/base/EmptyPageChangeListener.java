/*
 * Empty ViewPager.OnPageChangeListener, so callers can extend it and override only the callbacks
 * they need.
 */
package com.evvilio.activity.ucoupon.common.base;

import android.support.v4.view.ViewPager;

/**
 * 页面改变 listener
 *
 */
public class EmptyPageChangeListener implements ViewPager.OnPageChangeListener {
  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

  }

  @Override
  public void onPageScrollStateChanged(int position) {

  }

  @Override
  public void onPageSelected(int state) {

  }
}
