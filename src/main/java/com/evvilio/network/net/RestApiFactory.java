/*
 * Creates a RestApi implementation through the RetrofitHelper instance obtained for this context
 * and debug flag.
 */
package com.evvilio.network.net;

import android.content.Context;

public class RestApiFactory {

    public RestApi createJsonRequest(Context context, boolean debug){
        return RetrofitHelper.getInstance(context, debug).createService(RestApi.class);
    }

}
