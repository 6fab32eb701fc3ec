/*
 * Base for requests tied to a newsstand, deciding which newsstand id to send.
 */
package com.calnovo.mobile.android.reader.request;

import com.calnovo.mobile.android.reader.session.SessionManager;

public abstract class NewsstandBaseRequest extends BaseRequest {

    protected final String newsstandId;

    public NewsstandBaseRequest(String newsstandId) {
        this.newsstandId = newsstandId;
    }

    protected final String getNewsstandId() {
        String id = newsstandId;
        // A null, empty or all-whitespace id such as "  " falls back to the session's id, or an
        // empty string when the session has none.
        return id == null || id.trim().length() == 0
                ? SessionManager.getNewsstandIdOrEmpty()
                : id;
    }
}
