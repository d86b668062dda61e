/*
 * Converts dp to pixels with the screen density.
 */
package com.fenteria.fenteria.utils;

import android.content.Context;

public class DisplayUtils {

    /**
     * dp to px, rounded
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds: 10 dp at density 2.75 gives 27.5 + 0.5, so 28 px.
        return (int) (dpValue * scale + 0.5f);
    }
}
