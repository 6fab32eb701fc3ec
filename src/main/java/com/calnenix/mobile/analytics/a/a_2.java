/*
 * Column-name arrays for queries on event rows, with and without a retry count, and on name/value
 * state rows.
 */
package com.calnenix.mobile.analytics.a;

import android.provider.BaseColumns;

public interface a_2 extends BaseColumns {
    public static final String[] c = {"_id", "event_utc", "querystring_payload"};
    public static final String[] d = {"_id", "event_utc", "querystring_payload", "retry_count"};
    public static final String[] e = {"_id", "state_var_name", "state_var_value"};
}
