package com.velmero.walker.util;

import com.google.gson.Gson;

/**
 * Parses the legacy server's JSON answers into their Gson models.
 */
public class GsonUtil {
    private static final Gson gson = new Gson();

    public static <T> T GsonToBean(String gsonString, Class<T> cls) {
        return gson.fromJson(gsonString, cls);
    }
}
