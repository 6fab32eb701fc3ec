// Stand-in for the AdMob SDK's Ad (ad service, not rebuilt): what the AdMob listeners are handed.
package com.google.ads;

public interface Ad {
}
