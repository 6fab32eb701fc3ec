/*
 * Handler bound to the given Looper: for message code 1 it calls i.access$900 with the stored a,
 * and any other code goes to the default Handler handling.
 */
package android.support.v4.a;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class j extends Handler {
    final i a;

    j(i thread, Looper looper) {
        super(looper);
        this.a = thread;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                i.access$900(this.a);
                return;
            default:
                super.handleMessage(msg);
                return;
        }
    }
}
