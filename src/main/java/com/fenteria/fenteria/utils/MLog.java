/*
 * Sends error-level log lines through android.util.Log.e. Each call is silent while
 * BasicParametersUtils.isLog is false, and each tag starts with TAG_START.
 */
package com.fenteria.fenteria.utils;

import android.util.Log;

/**
 * Log统一管理类
 */
public class MLog {

    /**
     * log开始TAG
     */
    public static final String TAG_START = "---mlog----";

    private MLog() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    /**
     * 用于LOG时
     *
     * @param cla 获得当前类名
     * @param msg LOG的内容
     */
    public static void e(Class<?> cla, String msg) {
        if (BasicParametersUtils.isLog) {
            // Uses the simple class name as the tag, so MLog.e(Foo.class, "x") logs under
            // "---mlog----Foo".
            e(cla.getSimpleName(), msg);
        }
    }

    public static void e(String msg) {
        if (BasicParametersUtils.isLog) {
            // Adding "" turns a null message into the text "null".
            Log.e(TAG_START, msg + "");
        }
    }

    public static void e(String tag, String msg) {
        if (BasicParametersUtils.isLog) {
            Log.e(TAG_START + tag, msg + "");
        }
    }

}
