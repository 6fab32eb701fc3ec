/*
 * Dialog fragment that offers an app update when the server config reports a newer version.
 * shouldShowUpdate decides whether to show it. Either show method records the offered version in
 * the default shared preferences and sets a per-process flag, so the offer appears once per
 * version and at most once per process. The fragment is retained across configuration changes.
 */
package com.calnovo.mobile.android.reader.view.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.calnovo.mobile.android.reader.App;
import com.calnovo.mobile.android.reader.DeviceInfo;
import com.calnovo.mobile.android.reader.R;
import com.calnovo.mobile.android.reader.session.SessionManager;

public class UpdateDialogFragment extends DialogFragment {
    /**
     * Don't show more than one dialog per launch.
     */
    private static boolean updateShown = false;

    public UpdateDialogFragment() {
    }

    //
    //  Public methods
    //

    /**
     * Initialize a new instance of this class.
     *
     * @return UpdateDialogFragment instance.
     */
    public static UpdateDialogFragment newInstance() {
        return new UpdateDialogFragment();
    }

    //
    //  Base class implementation
    //

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder b = new AlertDialog.Builder(this.getActivity());

        b.setTitle(R.string.dialog_update_title);
        b.setMessage(R.string.dialog_update_message);

        b.setPositiveButton(R.string.dialog_update_btn_positive, positiveClickListener);
        // A null listener on the negative button just dismisses the dialog.
        b.setNegativeButton(android.R.string.cancel, null);

        return b.create();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Here the flag and preference are written after the show is queued; the transaction
        // variant writes them first.
        super.show(manager, tag);

        markUpdateShown();
    }

    @Override
    public int show(FragmentTransaction transaction, String tag) {
        markUpdateShown();
        return super.show(transaction, tag);
    }

    /**
     * Clears the dismiss message of a retained dialog before its view is destroyed.
     */
    @Override
    public void onDestroyView() {
        // Otherwise a retained fragment's dialog would send its dismiss message when the view is
        // torn down on a configuration change, which would dismiss the fragment.
        if (getDialog() != null && getRetainInstance()) {
            getDialog().setDismissMessage(null);
        }

        super.onDestroyView();
    }

    //
    //  Other methods
    //

    /**
     * @return true if the update dialog should be shown.
     */
    public static boolean shouldShowUpdate() {
        // The flag is static, so it resets only when a new process starts; once set, this returns
        // false for the rest of the process.
        if (updateShown) {
            return false;
        }

        // A null config gives a server version of 0, which never exceeds a non-negative installed
        // version code.
        int minVersion = DeviceInfo.getVersionCode();
        int serverVersion = SessionManager.getInstance().getConfig() != null
                ? SessionManager.getInstance().getConfig().version
                : 0;

        if (serverVersion <= minVersion) {
            return false;
        }

        int shownVersion = PreferenceManager
                .getDefaultSharedPreferences(App.getContext())
                .getInt("lastest_app_version_shown", 0);
        // Example: installed 40, server 42 and stored 41 returns true; with stored 42 it returns
        // false until the server reports 43.
        return serverVersion > shownVersion;
    }

    private static void markUpdateShown() {
        int serverVersion = SessionManager.getInstance().getConfig() != null
                ? SessionManager.getInstance().getConfig().version
                : 0;

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(App.getContext());
        // commit writes synchronously; the stored value is the server version at show time, or 0
        // when there is no config.
        prefs.edit().putInt("lastest_app_version_shown", serverVersion).commit();
        updateShown = true;
    }

    /**
     * Created during construction, so it is already set when onCreateDialog uses it.
     */
    private DialogInterface.OnClickListener positiveClickListener = new UpdateClickListener(
            this);
}
