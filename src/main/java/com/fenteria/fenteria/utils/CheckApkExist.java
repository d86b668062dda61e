/*
 * Tells whether the Facebook app is installed on the device.
 */
package com.fenteria.fenteria.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class CheckApkExist {
    private static final String FACEBOOK_PKG = "com.facebook.katana";

    /**
     * Whether the Facebook app is installed.
     */
    public static boolean checkFacebookExist(Context context) {
        try {
            // Flags 0 asks for no extra details; an uninstalled package makes this throw
            // NameNotFoundException, which is the false case.
            context.getPackageManager().getPackageInfo(FACEBOOK_PKG, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
