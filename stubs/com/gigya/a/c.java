// Stand-in for the Gigya SDK's obfuscated JSON object com.gigya.a.c: keys and values whose
// toString() is their JSON text.
package com.gigya.a;

import java.util.Collection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class c {

    private final JSONObject json = new JSONObject();

    /** Puts a string, number, boolean, nested c or a collection of them. */
    public c a(String key, Object value) throws b {
        try {
            json.put(key, wrap(value));
        } catch (JSONException e) {
            throw new b(e.getMessage());
        }
        return this;
    }

    private static Object wrap(Object value) {
        if (value instanceof c) {
            return ((c) value).json;
        }
        if (value instanceof Collection) {
            JSONArray array = new JSONArray();
            for (Object item : (Collection) value) {
                array.put(wrap(item));
            }
            return array;
        }
        return value;
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
