/* Stand-in for the shopping-helper ("shop advisor") service, whose protocol the app does not hold. */
package com.calnovo.mobile.android.reader.shopadvisor;

import java.util.HashSet;
import java.util.Set;

/**
 * The page ids (folios) of an issue that have shop advisor products.
 */
public final class ShopAdvisorRecord {
    private final Set<String> folios = new HashSet<String>();

    public Set<String> getFolios() {
        return folios;
    }
}
