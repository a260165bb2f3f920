package com.evvilio.activity.ucoupon.common.base;

import android.animation.AnimatorListenerAdapter;

/**
 * An animator listener whose callbacks do nothing; subclasses override the ones they need.
 */
public class AnimationStateListener extends AnimatorListenerAdapter {
}
