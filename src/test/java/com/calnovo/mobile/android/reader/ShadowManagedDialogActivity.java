/*
 * Keeps one Dialog per id in a map: showDialog creates it only the first time, through the
 * activity's onCreateDialog(int, Bundle), and prepares it on every show through
 * onPrepareDialog(int, Dialog, Bundle), both reached by reflection on Activity. dismissDialog
 * hides a kept dialog but leaves it in the map for the next show. removeDialog drops it, so the
 * next show creates it anew.
 */
package com.calnovo.mobile.android.reader;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;

/**
 * Managed dialogs as Android keeps them (named in robolectric.properties): Robolectric's own
 * showDialog asks only onCreateDialog(int), while Android asks onCreateDialog(int, Bundle), which
 * the settings screen implements.
 */
@Implements(Activity.class)
public class ShadowManagedDialogActivity extends ShadowActivity {

    @RealObject
    private Activity activity;
    private final Map<Integer, Dialog> dialogs = new HashMap<Integer, Dialog>();

    @Implementation
    @Override
    protected boolean showDialog(int id, Bundle args) {
        Dialog dialog = dialogs.get(id);
        if (dialog == null) {
            // The method is looked up on Activity, but invoke dispatches to the subclass's
            // override, so the screen's own implementation runs.
            dialog = (Dialog) call("onCreateDialog", new Class<?>[] {int.class, Bundle.class}, id, args);
            if (dialog == null) {
                // Nothing is cached for a null dialog, so a later show of the same id asks
                // onCreateDialog again.
                return false;
            }
            dialogs.put(id, dialog);
        }
        // Runs on a reused dialog too, with this call's args.
        call("onPrepareDialog", new Class<?>[] {int.class, Dialog.class, Bundle.class}, id, dialog, args);
        dialog.show();
        return true;
    }

    @Implementation
    @Override
    protected void dismissDialog(int id) {
        Dialog dialog = dialogs.get(id);
        if (dialog == null) {
            // An id that was never shown, or was removed, is an error.
            throw new IllegalArgumentException("no dialog with id " + id + " was ever shown via Activity#showDialog");
        }
        dialog.dismiss();
    }

    @Implementation
    @Override
    protected void removeDialog(int id) {
        Dialog dialog = dialogs.remove(id);
        // An unknown id gives null from remove, and nothing happens.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private Object call(String name, Class<?>[] types, Object... args) {
        try {
            Method method = Activity.class.getDeclaredMethod(name, types);
            method.setAccessible(true);
            // An exception thrown inside the called method arrives wrapped in
            // InvocationTargetException, a ReflectiveOperationException, so it surfaces as
            // IllegalStateException.
            return method.invoke(activity, args);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
