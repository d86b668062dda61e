package com.fenteria.fenteria.utils;

public class MStringUtils {

    /**
     * True for null and for "".
     */
    public static boolean isNullOrEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * For resource ids: 0 is no resource.
     */
    public static boolean isNullOrEmpty(int id) {
        return id == 0;
    }
}
