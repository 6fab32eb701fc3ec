package com.calnovo.mobile.android.reader;

import java.util.HashMap;

/**
 * A simple hash map.
 */
public final class ParamMap extends HashMap {
}
