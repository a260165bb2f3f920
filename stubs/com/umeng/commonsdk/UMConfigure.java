// Stand-in for Umeng's common SDK (com.umeng.umsdk:common). Maven Central serves it, but its classes fail the
// JVM's bytecode verifier (missing stack map frames), so they cannot load in the app's host, and its init
// reports to Umeng's analytics servers, which are not rebuilt. It keeps the calls App makes and does nothing.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    private static boolean logEnabled;

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
    }
}
