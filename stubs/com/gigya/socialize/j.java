// Stand-in for the Gigya Socialize SDK's obfuscated response listener com.gigya.socialize.j.
package com.gigya.socialize;

public interface j {

    void a(String method, i response, Object context);
}
