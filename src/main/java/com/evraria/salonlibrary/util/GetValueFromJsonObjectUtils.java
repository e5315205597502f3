package com.evraria.salonlibrary.util;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * 按默认值的类型从 JsonObject 中取值.
 */
public class GetValueFromJsonObjectUtils {

    private GetValueFromJsonObjectUtils() {
    }

    /**
     * The value under key, converted to the class of defaultValue: String, the number types,
     * Boolean, JsonObject, JsonArray, or any class Gson can map. A missing, null or unconvertible
     * value gives defaultValue, so defaultValue must not be null.
     */
    @SuppressWarnings("unchecked")
    public static <T> T getValue(JsonObject jsonObject, String key, T defaultValue) {
        if (jsonObject == null || key == null || defaultValue == null || !jsonObject.has(key)) {
            return defaultValue;
        }
        JsonElement element = jsonObject.get(key);
        if (element == null || element.isJsonNull()) {
            return defaultValue;
        }
        try {
            Object value;
            if (defaultValue instanceof String) {
                value = element.isJsonPrimitive() ? element.getAsString() : element.toString();
            } else if (defaultValue instanceof Integer) {
                value = element.getAsInt();
            } else if (defaultValue instanceof Long) {
                value = element.getAsLong();
            } else if (defaultValue instanceof Double) {
                value = element.getAsDouble();
            } else if (defaultValue instanceof Float) {
                value = element.getAsFloat();
            } else if (defaultValue instanceof Boolean) {
                value = element.getAsBoolean();
            } else if (defaultValue instanceof JsonObject) {
                value = element.getAsJsonObject();
            } else if (defaultValue instanceof JsonArray) {
                value = element.getAsJsonArray();
            } else {
                value = new Gson().fromJson(element, defaultValue.getClass());
            }
            return value == null ? defaultValue : (T) value;
        } catch (Exception e) {
            return defaultValue;
        }
    }
}
