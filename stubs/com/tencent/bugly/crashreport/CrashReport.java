// Stand-in for Tencent Bugly's CrashReport: logs what it is given, reports nothing.
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

public class CrashReport {
    private static final String TAG = "Bugly";

    private static void log(String message) {
        Log.i(TAG, message);
        System.out.println(TAG + ": " + message);
    }

    public static void initCrashReport(Context context, String appId, boolean isDebug) {
        log("initCrashReport appId=" + appId + " debug=" + isDebug);
    }

    public static void putUserData(Context context, String key, String value) {
        log("putUserData " + key + "=" + value);
    }

    public static void postCatchedException(Throwable thr) {
        log("postCatchedException " + thr);
    }
}
