/*
 * Typed lookups on minimal-json objects that never throw for a null object, a missing key or a
 * value of the wrong JSON type. Each getter fetches the raw value through a null-tolerant get,
 * checks its type, and converts only on a match, otherwise returning the caller's default.
 * getJsonObject reuses asJsonObject so the object check lives in one place.
 */
package cn.norrovia.utils;

import com.eclipsesource.json.JsonArray;
import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

/**
 * JSON取值：对象为null、键不存在或类型不符时返回默认值
 */
public class ULJsonUtil {

    /**
     * Yields null both when json is null and when the key is absent, so each getter needs a single
     * null check.
     */
    private static JsonValue get(JsonObject json, String name) {
        return null == json ? null : json.get(name);
    }

    public static String getString(JsonObject json, String name, String defaultValue) {
        JsonValue value = get(json, name);
        return null != value && value.isString() ? value.asString() : defaultValue;
    }

    public static int getInt(JsonObject json, String name, int defaultValue) {
        JsonValue value = get(json, name);
        // Only isNumber is checked, so a numeric string such as "5" yields the default rather than
        // 5.
        return null != value && value.isNumber() ? value.asInt() : defaultValue;
    }

    public static boolean getBoolean(JsonObject json, String name, boolean defaultValue) {
        JsonValue value = get(json, name);
        return null != value && value.isBoolean() ? value.asBoolean() : defaultValue;
    }

    public static JsonArray getJsonArray(JsonObject json, String name, JsonArray defaultValue) {
        JsonValue value = get(json, name);
        return null != value && value.isArray() ? value.asArray() : defaultValue;
    }

    public static JsonObject getJsonObject(JsonObject json, String name, JsonObject defaultValue) {
        return asJsonObject(get(json, name), defaultValue);
    }

    public static JsonObject asJsonObject(JsonValue value, JsonObject defaultValue) {
        return null != value && value.isObject() ? value.asObject() : defaultValue;
    }
}
