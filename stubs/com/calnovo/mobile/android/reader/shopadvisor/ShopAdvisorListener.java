/* Stand-in for the shopping-helper ("shop advisor") service, whose protocol the app does not hold. */
package com.calnovo.mobile.android.reader.shopadvisor;

/**
 * Told the shop advisor record of an issue once it is fetched.
 */
public interface ShopAdvisorListener {
    void onLoaded(ShopAdvisorRecord record);
}
