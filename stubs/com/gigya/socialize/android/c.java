// Stand-in for the Gigya Socialize SDK's obfuscated service com.gigya.socialize.android.c: the
// stand-in GSAPI under the short names that the app's callers use.
package com.gigya.socialize.android;

import android.content.Context;

import com.gigya.socialize.GSSession;
import com.gigya.socialize.f;
import com.gigya.socialize.i;
import com.gigya.socialize.j;

public class c extends GSAPI {

    /** A switch that the app turns on before each use of the service; the stand-in only keeps it. */
    public static boolean a;

    public c(String apiKey, Context context) {
        super(apiKey, context);
    }

    /** Sends a request, as sendRequest does, answering a j listener. */
    public void a(String method, f params, boolean useHttps, j listener, Object context) {
        i response = answer(method, params);
        if (listener != null) {
            listener.a(method, response, context);
        }
    }

    /** The session. */
    public GSSession a() {
        return session;
    }
}
