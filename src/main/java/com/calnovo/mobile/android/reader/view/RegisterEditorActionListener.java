package com.calnovo.mobile.android.reader.view;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * Listens for actions in the registration screen.
 */

final class RegisterEditorActionListener implements 
        TextView.OnEditorActionListener {

    // parent activity
    final RegisterActivity activity;
    
    /**
     * Constructs the object.
     * @param activity parent activity
     */
    RegisterEditorActionListener(final RegisterActivity activity) {
        this.activity = activity;
    }
    
    
    /**
     * Submits the registration when the done action is performed on the
     * keyboard.
     * @param v the view which was edited
     * @param actionId identifier for the action performed on the view
     * @param event event that triggered this action
     * @return true if the action was handled; false otherwise
     */
    @Override
    public final boolean onEditorAction(final TextView v, final int actionId, 
            final KeyEvent event) {
        // check if the done action was performed
        boolean handled = false;

        // Only the done action submits. Returning false leaves other actions to the text view's
        // default handling.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            // Same submit path as the submit button in RegisterClickListener.
            activity.submitRegistration();
            handled = true;
        }
        
        
        return handled;
    }
    
}
