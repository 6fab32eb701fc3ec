/*
 * Full-screen error screen that shows a title and a message passed as intent extras. When it is
 * closed by its button or by the back key, it clears the library and returns to the splash screen.
 * If it is launched from the recent-apps history, it shows nothing and restarts from the splash
 * screen instead. Every close path goes through closeAndRedirect.
 */
package com.calnovo.mobile.android.reader.view.dialogs;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.calnovo.mobile.android.reader.ActivityIntents;
import com.calnovo.mobile.android.reader.R;
import com.calnovo.mobile.android.reader.library.LibraryManager;
import com.calnovo.mobile.android.reader.view.BaseActivity;

public class DialogActivity extends BaseActivity {

    /** (non-Javadoc)
     * @see com.calnovo.mobile.android.reader.view.BaseActivity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0) {
            //launched from history; restart from the splash screen
            startActivity(ActivityIntents.splashScreenIntent);
            finish();
        } else {
            String message  = intent.getStringExtra("dialog_message");
            String title    = intent.getStringExtra("dialog_title");
            // requestWindowFeature must come before setContentView, or Android throws; the icon
            // drawable can only be set after the content view exists.
            requestWindowFeature(Window.FEATURE_LEFT_ICON);
            setTitle(title);
            setContentView(R.layout.dialog);
            this.getWindow().setFeatureDrawableResource(
                    Window.FEATURE_LEFT_ICON, android.R.drawable.ic_dialog_alert);
            TextView textView = (TextView) findViewById(R.id.dialog_message);
            textView.setText(message);
            Button button = (Button) findViewById(R.id.dialog_close_button);
            button.setOnClickListener(new ActivityCloseListener(this));
            //hide the action bar if there is one
            if (getActionBar() != null) {
                getActionBar().hide();
            }
        }

    }

    /**
     * Clears the library only when a LibraryManager instance exists, then starts the splash kill
     * intent and finishes, so this screen is not left on the back stack.
     */
    final void closeAndRedirect() {
        if (LibraryManager.getInstance() != null) {
            LibraryManager.getInstance().clearLibrary();
        }
        startActivity(ActivityIntents.splashScreenKillIntent);
        finish();
    }

    /** (non-Javadoc)
     * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed on key down so the default handler does not finish the activity; the
        // redirect happens on key up instead.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /** (non-Javadoc)
     * @see android.app.Activity#onKeyUp(int, android.view.KeyEvent)
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if( keyCode == KeyEvent.KEYCODE_BACK ) {
            closeAndRedirect();
            return true;
        }
        else {
            return super.onKeyUp(keyCode, event);
        }
    }

}
