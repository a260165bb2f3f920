/*
 * Converts between JSON text and Java objects through one shared Gson instance; one fromJson takes
 * a reflective Type for generic targets, the other a plain Class.
 */
package com.lorvinix.library.util;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * JSON to and from objects, with Gson.
 */
public class JsonUtils {

    private static final Gson GSON = new Gson();

    public static <T> T fromJson(Type type, String json) {
        return GSON.fromJson(json, type);
    }

    public static <T> T fromJson(Class<T> clazz, String json) {
        return GSON.fromJson(json, clazz);
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }
}
