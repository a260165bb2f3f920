/*
 * Callback that reports a success flag together with an accompanying value of type T.
 */
package com.evvilio.activity.ucoupon.common.callback;

public interface StatusCallback<T> {
    void onStatusResult(boolean status, T data);
}
