package com.fenteria.fenteria.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MDataUtils {

    private static String format(String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date());
    }

    /**
     * 当天日期, e.g. 2024-05-01
     */
    public static String getCurrentDate() {
        return format("yyyy-MM-dd");
    }

    /**
     * 登录时间, to the millisecond, so each login gets its own value
     */
    public static String getRichLoginTime() {
        return format("yyyy-MM-dd HH:mm:ss.SSS");
    }

    /**
     * 图片名称, e.g. 20240501143005
     */
    public static String getPictureStorageTime() {
        return format("yyyyMMddHHmmss");
    }
}
