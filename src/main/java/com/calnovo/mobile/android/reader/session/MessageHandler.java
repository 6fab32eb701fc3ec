/*
 * Base Handler for session messages. It keeps the activity only through a weak reference, so the
 * handler does not keep a closed screen alive, and getActivity returns null when none was set or
 * it has been collected. Subclasses override getMessageText and call this version for codes 10,
 * 12, 13 and 14; any other code yields null.
 */
package com.calnovo.mobile.android.reader.session;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;

import com.calnovo.mobile.android.reader.App;
import com.calnovo.mobile.android.reader.R;
import com.calnovo.mobile.android.reader.api.ApiErrorException;

import java.lang.ref.WeakReference;

public abstract class MessageHandler extends Handler {
    /**
     * Null until setActivity is first called.
     */
    private WeakReference activityRef;

    protected final Activity getActivity() {
        final Activity activity;
        if (activityRef == null) {
            activity = null;
        } else {
            activity = (Activity) activityRef.get();
        }
        return activity;
    }

    public final void setActivity(final Activity activity) {
        // Each call replaces the reference; passing null makes getActivity return null afterwards.
        this.activityRef = new WeakReference(activity);
    }

    public String getMessageText(Message message) {
        final Resources resources = App.getContext().getResources();
        String text = null;

        switch (message.what) {
            case 10:
                text = resources.getString(R.string.too_many_logins);
                break;
            case 12:
                text = resources.getString(R.string.failed);
                break;
            case 13:
                text = resources.getString(R.string.no_internet);
                break;
            case 14:
                // message.obj must be a String error code; it is turned into a resource id by
                // ApiErrorException.
                text = resources.getString(ApiErrorException.getResourceId((String) message.obj));
                break;
        }
        // Null for any code not listed, so callers must handle a missing text.
        return text;
    }
}
