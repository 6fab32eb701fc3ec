// Stand-in for the Calnenix analytics library's checked exception that tracking an event may throw
// (analytics service, not rebuilt).
package com.calnenix.mobile.analytics;

public class b_2 extends Exception {
}
