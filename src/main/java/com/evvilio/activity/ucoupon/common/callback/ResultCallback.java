/*
 * Single-method callback that hands one result value of type T back to its caller.
 */
package com.evvilio.activity.ucoupon.common.callback;

public interface ResultCallback<T> {
    void onResult(T data);
}
