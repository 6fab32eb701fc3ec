// Stand-in for the AdMob SDK's AdRequest (ad service, not rebuilt): only its ErrorCode, which the
// AdMob listeners are handed when no ad came.
package com.google.ads;

public final class AdRequest {

    private AdRequest() {
    }

    public enum ErrorCode {
        NO_FILL
    }
}
