/*
 * Reads the device model and the Android release string from android.os.Build.
 */
package com.fenteria.fenteria.utils;

import android.os.Build;

public class PhoneInfoUtils {

    /**
     * 手机型号
     */
    public static String getPhoneModel() {
        return Build.MODEL;
    }

    /**
     * Android 版本号
     */
    public static String getAndroidInfo() {
        return Build.VERSION.RELEASE;
    }
}
