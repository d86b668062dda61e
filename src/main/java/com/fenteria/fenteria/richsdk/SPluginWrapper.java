package com.fenteria.fenteria.richsdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.facebook.FacebookSdk;
import com.fenteria.fenteria.utils.FaceBookUtils;
import com.fenteria.fenteria.utils.GoogleUtils;

/**
 * Hands the game activity's lifecycle to the sign-in plugins. Only onCreate and onActivityResult
 * have work to do; Google and Facebook need nothing at the other hooks.
 */
public class SPluginWrapper {

    public static void onCreate(Activity activity) {
        FacebookSdk.sdkInitialize(activity.getApplicationContext());
        // Making the instance registers the Facebook login callback.
        FaceBookUtils.getInstance();
    }

    /**
     * Google sign-in results go to GoogleUtils by their request code, every other result to the
     * Facebook callback manager.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == GoogleUtils.RC_SIGN_LOGIN || requestCode == GoogleUtils.RC_SIGN_BIND) {
            GoogleUtils.setActivityResult(data, requestCode);
        } else {
            FaceBookUtils.getInstance().onActivityResult(requestCode, resultCode, data);
        }
    }

    public static void onStart() {
    }

    public static void onResume() {
    }

    public static void onPause() {
    }

    public static void onStop() {
    }

    public static void onRestart() {
    }

    public static void onDestroy(Activity activity) {
    }

    public static void onBackPressed() {
    }

    public static void onConfigurationChanged(Configuration newConfig) {
    }

    public static void onWindowFocusChanged(boolean hasFocus) {
    }

    public static void onSaveInstanceState(Bundle outState) {
    }
}
