// Stand-in for the Gigya SDK's obfuscated JSON exception com.gigya.a.b, thrown by com.gigya.a.c.
package com.gigya.a;

public class b extends Exception {

    public b(String message) {
        super(message);
    }
}
