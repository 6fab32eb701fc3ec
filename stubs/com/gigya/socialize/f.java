// Stand-in for the Gigya Socialize SDK's obfuscated parameter object com.gigya.socialize.f: a
// GSObject under the short name that the app's callers use.
package com.gigya.socialize;

public class f extends GSObject {

    /** Puts a value, as GSObject.put does. */
    public void a(String key, Object value) {
        put(key, value);
    }
}
