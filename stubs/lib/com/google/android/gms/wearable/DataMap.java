// Stand-in for the Wearable data layer (com.google.android.gms.wearable, served by no registry): a map of
// values; a missing key reads as null or 0.
package com.google.android.gms.wearable;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds values by key in a HashMap; a value put with putLong cannot be read back here, since this
 * stub has no getLong, unlike the Wearable DataMap.
 */
public class DataMap {
    private final Map<String, Object> values = new HashMap<>();

    public DataMap() {}

    DataMap(DataMap other) {
        values.putAll(other.values);
    }

    public void putString(String key, String value) {
        values.put(key, value);
    }

    public void putInt(String key, int value) {
        values.put(key, value);
    }

    public void putFloat(String key, float value) {
        values.put(key, value);
    }

    public void putLong(String key, long value) {
        values.put(key, value);
    }

    public String getString(String key) {
        Object value = values.get(key);
        return value instanceof String ? (String) value : null;
    }

    public int getInt(String key) {
        Object value = values.get(key);
        return value instanceof Integer ? (Integer) value : 0;
    }

    public float getFloat(String key) {
        Object value = values.get(key);
        return value instanceof Float ? (Float) value : 0f;
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
