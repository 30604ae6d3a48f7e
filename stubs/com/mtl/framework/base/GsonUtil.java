package com.mtl.framework.base;

import com.google.gson.Gson;

/**
 * Stand-in for the framework's Gson helper. fromJson answers null for blank or malformed text.
 */
public class GsonUtil {
    private static final Gson GSON = new Gson();

    public static Gson gson() {
        return GSON;
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        try {
            return json == null || json.trim().isEmpty() ? null : GSON.fromJson(json, clazz);
        } catch (Exception e) {
            return null;
        }
    }
}
