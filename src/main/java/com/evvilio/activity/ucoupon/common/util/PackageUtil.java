/*
 * Static helpers that read process and package facts: a process's command line from the proc
 * filesystem, this app's version name and code, whether another package is installed, and a
 * trimmed firmware build string. Each method stands alone and shares no state. Lookup failures are
 * caught and turned into fallback values rather than thrown.
 */
package com.evvilio.activity.ucoupon.common.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;


import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class PackageUtil {
    public PackageUtil() {
    }

    public static String readProcessCmdline(int pid) {
        BufferedReader cmdlineReader = null;

        String bufferedReader;
        try {
            cmdlineReader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
            // Only the first line is read; trim() also strips the NUL bytes that end /proc cmdline
            // entries, because it removes every character up to U+0020.
            bufferedReader = cmdlineReader.readLine();
            if (!TextUtils.isEmpty(bufferedReader)) {
                bufferedReader = bufferedReader.trim();
            }

            String cmdline = bufferedReader;
            return cmdline;
        } catch (Throwable e) {
            e.printStackTrace();
            // Any failure, such as a pid with no process, yields null.
            bufferedReader = null;
        } finally {
            if (cmdlineReader != null) {
                try {
                    cmdlineReader.close();
                } catch (IOException closeError) {
                    closeError.printStackTrace();
                }
            }

        }

        return bufferedReader;
    }

    public static String getVersionName(Context context) {
        PackageManager packageManager = context.getPackageManager();

        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("PackageUtil", "error:", e);
            // Falls back to a fixed label rather than null when the package lookup fails.
            return "未知版本";
        }
    }

    public static int getVersionCode(Context context) {
        PackageManager packageManager = context.getPackageManager();

        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("PackageUtil", "error:", e);
            // 0 signals that the version code could not be read.
            return 0;
        }
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            PackageManager packageManager = context.getPackageManager();
            // Only the thrown exception matters here; a lookup that returns means the package is
            // present.
            packageManager.getApplicationInfo(packageName, 8192);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static String getBuildVersion() {
        String buildVersion = Build.DISPLAY;
        // Keeps the text after the last "_V" marker, e.g. "ABC_V1_V2.3" finds "_V" at index 6 and
        // returns substring(8), "2.3"; strings without the marker are returned whole.
        if (buildVersion.contains("_V")) {
            buildVersion = buildVersion.substring(buildVersion.lastIndexOf("_V") + "_V".length());
        }

        return buildVersion;
    }
}
