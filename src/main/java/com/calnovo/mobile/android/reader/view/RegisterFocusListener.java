/*
 * Highlights a section of the registration form while one of its fields has focus. Each of three
 * field ids is tied to one activity layout, which gets the activity's focused background on
 * gaining focus and the normal one on losing it. Other views are ignored.
 */
package com.calnovo.mobile.android.reader.view;

import android.view.View;

import com.calnovo.mobile.android.reader.R;

/**
 * Toggles the views according to whether they are focused or not.
 */
final class RegisterFocusListener implements View.OnFocusChangeListener {

    // parent activity
    final RegisterActivity activity;
    
    /**
     * Constructs the object.
     * @param activity parent activity
     */
    RegisterFocusListener(final RegisterActivity activity) {
        this.activity = activity;
    }
    
    
    @Override
    public final void onFocusChange(final View v, final boolean hasFocus) {
        final View view;
        switch (v.getId()) {
        // The username field colours the header layout rather than a layout of its own.
        case R.id.registration_username_field:
            view = activity.headerLayout;
            // A null layout is skipped, so the focus change then leaves no visible mark.
            if (view != null) {
                if (hasFocus) {
                    view.setBackgroundDrawable(
                            activity.fieldBackgroundFocused);
                } else {
                    view.setBackgroundDrawable(
                            activity.fieldBackgroundNormal);
                }
            }
            break;
        // The password field colours the middle form layout.
        case R.id.password_field:
            view = activity.formLayout;
            if (view != null) {
                if (hasFocus) {
                    view.setBackgroundDrawable(
                            activity.fieldBackgroundFocused);
                } else {
                    view.setBackgroundDrawable(
                            activity.fieldBackgroundNormal);
                }
            }
            break;
        // The confirm-password field colours the footer layout.
        case R.id.confirm_password_field:
            view = activity.footerLayout;
            if (view != null) {
                if (hasFocus) {
                    view.setBackgroundDrawable(
                            activity.fieldBackgroundFocused);
                } else {
                    view.setBackgroundDrawable(
                            activity.fieldBackgroundNormal);
                }
            }
            break;
        default:
            break;
        }
    }
    
}
