/*
 * Callback for a successful request, given the response of type T and an Integer status.
 */
package com.evvilio.network.callback;

public interface HttpSuccess<T> {
	void onResponse(T response, Integer status);
}
