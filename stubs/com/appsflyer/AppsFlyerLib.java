// Stand-in for the AppsFlyer SDK's AppsFlyerLib: logs what it is given, sends nothing.
package com.appsflyer;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class AppsFlyerLib {
    private static final String TAG = "AppsFlyer";
    private static final AppsFlyerLib instance = new AppsFlyerLib();

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    private static void log(String message) {
        Log.i(TAG, message);
        System.out.println(TAG + ": " + message);
    }

    /**
     * The listener is ignored, so no conversion or attribution callback ever runs, unlike in
     * AppsFlyer.
     */
    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context context) {
        log("init devKey=" + devKey);
        return this;
    }

    public void start(Context context) {
        log("start");
    }

    public void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
        log("logEvent " + eventName + " " + eventValues);
    }
}
