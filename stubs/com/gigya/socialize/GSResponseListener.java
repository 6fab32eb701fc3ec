// Stand-in for GSResponseListener of the Gigya Socialize SDK (com.gigya.socialize).
package com.gigya.socialize;

public interface GSResponseListener {

    void onGSResponse(String method, GSResponse response, Object context);
}
