/*
 * Shows one short, centred toast at a time through a static Toast reference, so a new message
 * cancels the previous one instead of queuing behind it. The constructor throws, so the class is
 * used only through its static methods.
 */
package com.fenteria.fenteria.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.fenteria.fenteria.MyApp;

public class MyToast extends Toast {

    private static Toast toast;

    public MyToast(Context context) {
        super(context);
        throw new UnsupportedOperationException("cannot be instantiated");
    }


    public static void showMessage(String message) {
        if (!MStringUtils.isNullOrEmpty(message)) {
            try {
                // cancelToast clears the reference, so the null check below always passes and a
                // fresh toast is made each time.
                cancelToast();
                if (toast == null) {
                    toast = Toast.makeText(MyApp.getMyAppContext().getApplicationContext(), message, Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            } catch (Exception e) {
            }
        }
    }


    public static void showMessageStr(int message) {
        // Looks up the string resource with MyApp.getStr, then follows the same path as
        // showMessage.
        if (!MStringUtils.isNullOrEmpty(message)) showMessage(MyApp.getStr(message));
    }

    public static void cancelToast() {
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
    }
}
