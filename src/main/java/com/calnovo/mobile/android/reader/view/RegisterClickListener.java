/*
 * Routes clicks on the registration screen by view id to the owning RegisterActivity. The two
 * checkbox ids flip the activity's checkboxes, and the legal, submit and cancel ids call
 * tryGoLegal, submitRegistration or finish.
 */
package com.calnovo.mobile.android.reader.view;

import android.view.View;

import com.calnovo.mobile.android.reader.R;

/**
 * Listens for clicks on the registration screen.
 */
final class RegisterClickListener implements View.OnClickListener {

    // parent activity
    final RegisterActivity activity;
    
    /**
     * Constructs the object.
     * @param activity owner activity
     */
    RegisterClickListener(final RegisterActivity activity) {
        this.activity = activity;
    }
    
    
    @Override
    public final void onClick(final View v) {
        switch (v.getId()) {
        // The checkbox states flipped here are what RegisterReceiver later reads and logs as the
        // offer choices.
        case R.id.check_box_terms_conditions_accepted:
            activity.termsCheckBox.setChecked(
                    !activity.termsCheckBox.isChecked());
            break;
        case R.id.check_box_opt_in_checkbox:
            activity.optInCheckBox.setChecked(
                    !activity.optInCheckBox.isChecked());
            break;
        case R.id.register_legal_zw:
            activity.tryGoLegal();
            break;
        case R.id.register_submit_button:
            activity.submitRegistration();
            break;
        case R.id.cancel_button:
            activity.finish();
            break;
        // Views with any other id are ignored.
        default:
            break;
        }
    }
    
}
