// Stand-in for GSObject of the Gigya Socialize SDK (com.gigya.socialize): the keys and values of a
// request's parameters or of a response, kept as JSON.
package com.gigya.socialize;

import java.lang.reflect.Array;
import java.util.Collection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GSObject {

    final JSONObject json;

    public GSObject() {
        this.json = new JSONObject();
    }

    public GSObject(String jsonText) throws JSONException {
        this.json = new JSONObject(jsonText);
    }

    GSObject(JSONObject json) {
        this.json = json;
    }

    /**
     * Keeps strings, numbers, booleans, nested GSObjects and arrays or collections of them; null
     * removes the key.
     */
    public void put(String key, Object value) {
        try {
            json.put(key, wrap(value));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    static Object wrap(Object value) {
        if (value instanceof GSObject) {
            return ((GSObject) value).json;
        }
        if (value instanceof Collection) {
            return wrap(((Collection) value).toArray());
        }
        if (value != null && value.getClass().isArray()) {
            JSONArray array = new JSONArray();
            for (int n = 0; n < Array.getLength(value); n++) {
                array.put(wrap(Array.get(value, n)));
            }
            return array;
        }
        return value;
    }

    public boolean containsKey(String key) {
        return json.has(key);
    }

    public String getString(String key, String defaultValue) {
        return json.isNull(key) ? defaultValue : json.optString(key);
    }

    public int getInt(String key, int defaultValue) {
        return json.optInt(key, defaultValue);
    }

    public long getLong(String key, long defaultValue) {
        return json.optLong(key, defaultValue);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return json.optBoolean(key, defaultValue);
    }

    public GSObject getObject(String key, GSObject defaultValue) {
        JSONObject value = json.optJSONObject(key);
        return value == null ? defaultValue : new GSObject(value);
    }

    /** Nested objects of an array; null when the key holds no array. */
    public GSObject[] getArray(String key) {
        JSONArray array = json.optJSONArray(key);
        if (array == null) {
            return null;
        }
        GSObject[] items = new GSObject[array.length()];
        for (int n = 0; n < items.length; n++) {
            JSONObject item = array.optJSONObject(n);
            items[n] = item == null ? null : new GSObject(item);
        }
        return items;
    }

    public String toJsonString() {
        return json.toString();
    }

    @Override
    public String toString() {
        return toJsonString();
    }
}
