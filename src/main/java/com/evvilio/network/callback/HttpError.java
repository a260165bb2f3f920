/*
 * Callback for a failed request, given the exception and a boxed Integer status.
 */
package com.evvilio.network.callback;

public interface HttpError {
	void onError(Exception error, final Integer status);
}
