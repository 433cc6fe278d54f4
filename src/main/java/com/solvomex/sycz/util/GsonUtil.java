package com.solvomex.sycz.util;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * JSON to beans and back through one shared Gson.
 */
public class GsonUtil {

    private static final Gson gson = new Gson();

    private GsonUtil() {
    }

    /** Any object to its JSON text ("null" for null). */
    public static String GsonString(Object object) {
        return gson.toJson(object);
    }

    /**
     * JSON text to an object of the given class; null when the text is empty or not valid JSON
     * for that class.
     */
    public static <T> T GsonToBean(String gsonString, Class<T> cls) {
        if (gsonString == null || gsonString.trim().isEmpty()) {
            return null;
        }
        try {
            return gson.fromJson(gsonString, cls);
        } catch (JsonParseException e) {
            LogUtil.e("GsonToBean " + cls.getSimpleName() + ": " + e.getMessage());
            return null;
        }
    }
}
