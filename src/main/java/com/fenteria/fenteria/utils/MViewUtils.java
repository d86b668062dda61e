/*
 * Null-tolerant view helpers plus a shared guard against repeated taps.
 */
package com.fenteria.fenteria.utils;

import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

/**
 * View helpers; every setter ignores a null view.
 */
public class MViewUtils {
    // 两次点击间隔
    private static final long MIN_CLICK_DELAY_TIME = 500;
    /**
     * Starting at -500 means the first tap is accepted even if uptime is still near zero; the
     * value is shared by every caller, so a tap on one button also blocks a tap on another within
     * 500 ms.
     */
    private static long lastClickTime = -MIN_CLICK_DELAY_TIME;

    /**
     * True for a tap within 500 ms of the last accepted one; only accepted taps restart the wait.
     */
    public static boolean isFastClick() {
        // Time since boot, unaffected by changes to the wall clock.
        long curClickTime = SystemClock.elapsedRealtime();
        // With the last accepted tap at 1000, a tap at 1300 (gap 300) is fast and leaves 1000 in
        // place; a tap at 1600 (gap 600) is accepted and becomes the new mark.
        if (curClickTime - lastClickTime < MIN_CLICK_DELAY_TIME) {
            return true;
        }
        lastClickTime = curClickTime;
        return false;
    }

    public static void setText(TextView tv, String text) {
        if (tv != null) tv.setText(text);
    }

    public static String getText(TextView tv) {
        // A null view gives "" rather than null.
        return tv == null ? "" : tv.getText().toString();
    }

    public static void setTextColorRes(TextView tv, int colorRes) {
        // colorRes is a color resource id, resolved through the view's own context.
        if (tv != null) tv.setTextColor(ContextCompat.getColor(tv.getContext(), colorRes));
    }

    public static void setTextBackground(View v, int colorRes) {
        // Takes a resource id (color or drawable), the same as setViewBackground.
        if (v != null) v.setBackgroundResource(colorRes);
    }

    public static void setViewBackground(View v, int resId) {
        if (v != null) v.setBackgroundResource(resId);
    }

    public static boolean isVisible(View v) {
        // Null counts as not visible; only the view's own flag is read, so a visible child of a
        // hidden parent still returns true.
        return v != null && v.getVisibility() == View.VISIBLE;
    }

    public static void setVisibi(View v, int visibility) {
        if (v != null) v.setVisibility(visibility);
    }

    public static void setVisibi(View v, boolean isVisible) {
        // false gives GONE, which frees the space.
        setVisibi(v, isVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * Hides without giving up the space.
     */
    public static void isVisOrInVis(View v, boolean isVisible) {
        setVisibi(v, isVisible ? View.VISIBLE : View.INVISIBLE);
    }

    public static void setVisibiVISIBLE(View v) {
        setVisibi(v, View.VISIBLE);
    }

    public static void setVisibiGONE(View v) {
        setVisibi(v, View.GONE);
    }

    public static void setVisibiINVISIBLE(View v) {
        setVisibi(v, View.INVISIBLE);
    }
}
