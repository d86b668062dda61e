/*
 * Converts between JSON and objects with one shared Gson, turning parse failures into null instead
 * of exceptions.
 */
package com.fenteria.fenteria.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

/**
 * Gson helpers; text that does not parse gives null.
 */
public class JsonUtils {
    /**
     * One instance for all calls, since Gson is thread-safe.
     */
    private static final Gson gson = new Gson();

    public static <T> T fromJson(String json, Class<T> cla) {
        try {
            return gson.fromJson(json, cla);
        } catch (Exception e) {
            MLog.e("fromJson:" + e.getMessage());
            return null;
        }
    }

    public static String toJson(Object obj) {
        return gson.toJson(obj);
    }

    public static Map<String, String> getMap(String json) {
        return getHashMap(json);
    }

    public static HashMap<String, String> getHashMap(String json) {
        try {
            // The anonymous TypeToken subclass keeps the generic type at runtime; a value that is
            // an object or array cannot become a String, so such JSON gives null.
            return gson.fromJson(json, new TypeToken<HashMap<String, String>>() {
            }.getType());
        } catch (Exception e) {
            MLog.e("getMap:" + e.getMessage());
            return null;
        }
    }
}
