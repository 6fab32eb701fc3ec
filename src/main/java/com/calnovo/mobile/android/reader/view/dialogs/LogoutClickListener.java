/*
 * Handles the buttons of a logout confirmation dialog. The positive button ends the session,
 * clears the stored user and logs out of the Gigya service if one exists. It then sends the
 * dialog's activity to a screen chosen by which marker interface that activity implements. The
 * negative button only cancels the dialog.
 */
package com.calnovo.mobile.android.reader.view.dialogs;

import android.app.Activity;
import android.content.DialogInterface;

import com.calnovo.mobile.android.reader.ActivityIntents;
import com.calnovo.mobile.android.reader.gigya.GigyaUser;
import com.calnovo.mobile.android.reader.session.SessionManager;
import com.calnovo.mobile.android.reader.view.BaseActivity;
import com.calnovo.mobile.android.reader.view.LogoutToHomeScreen;
import com.calnovo.mobile.android.reader.view.LogoutToShopScreen;
import com.calnovo.mobile.android.reader.view.LogoutToWelcomeScreen;

/**
 * OnClickListener for the logoutAlert.<br>
 * If the positive button is pressed a Logout operation is called.
 */
final class LogoutClickListener implements DialogInterface.OnClickListener {

    final DialogFactory owner;

    private LogoutClickListener(final DialogFactory owner) {
        this.owner = owner;
    }

    /**
     * Constructor
     *
     * @param outer Outer class instance
     */
    LogoutClickListener(DialogFactory outer, final byte invisible) {
        this(outer);
    }

    /**
     * OnClickListener method.
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                SessionManager.getInstance().logout();
                GigyaUser.clear();

                if (BaseActivity.getExistingGigyaService() != null) {
                    BaseActivity.getExistingGigyaService().logout();
                }

                // The owner's context is cast to Activity before each check, so it must be an
                // Activity. Only the welcome case also finishes it, and an activity that
                // implements none of the three markers is recreated in place.
                if (((Activity) owner.context instanceof LogoutToWelcomeScreen)) {
                    owner.context.startActivity(ActivityIntents.welcomeIntent);
                    ((Activity) owner.context).finish();
                } else if (((Activity) owner.context instanceof LogoutToHomeScreen)) {
                    owner.context.startActivity(ActivityIntents.homeIntent());
                } else if ((((Activity) owner.context) instanceof LogoutToShopScreen)) {
                    owner.context.startActivity(ActivityIntents.shopMainIntent);
                } else {
                    (((Activity) owner.context)).recreate();
                }

                // Cancelling comes after the navigation step, so it runs whichever branch was
                // taken.
                dialog.cancel();
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                dialog.cancel();
                break;
            // Any other button value, such as a neutral button, does nothing here.
            default:
                break;
        }
    }

}
