package com.meltalio.zm.data;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

/**
 * Captures Map<String, Object> in a subclass so Gson keeps the generic type at runtime.
 */
class ConfigMapType extends TypeToken<Map<String, Object>> {
    public ConfigMapType() {
    }
}
