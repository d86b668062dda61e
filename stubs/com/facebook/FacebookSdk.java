// Stand-in for the Facebook SDK's FacebookSdk: the stand-in screens need no set-up, so this does nothing.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    public static void sdkInitialize(Context context) {
    }
}
