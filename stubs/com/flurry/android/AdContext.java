// Stand-in for the Flurry ad SDK's AdContext (ad service, not rebuilt): the ad session that ad
// views and events are tied to.
package com.flurry.android;

class AdContext {
}
