/*
 * Returns the Application that MyApp holds, typed as plain Application.
 */
package com.fenteria.fenteria.utils;

import android.app.Application;

import com.fenteria.fenteria.MyApp;

public class AppGlobalUtils {

    public static Application getApplication() {
        return MyApp.getMyApp();
    }
}
