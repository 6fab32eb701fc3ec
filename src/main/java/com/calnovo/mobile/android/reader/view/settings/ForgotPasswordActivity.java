/*
 * Hosts ForgotPasswordFragment in the settings layout under the forgot-password title. The
 * fragment is added only on first creation, because after recreation the fragment manager restores
 * it, and adding again would stack a second copy. Passing true makes the fragment hide its help
 * title.
 */
package com.calnovo.mobile.android.reader.view.settings;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.calnovo.mobile.android.reader.R;
import com.calnovo.mobile.android.reader.view.BaseActivity;

public class ForgotPasswordActivity extends BaseActivity {

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_activity);
        getActionBar().setTitle(R.string.forgot_password_action_bar_title);

        if (savedInstanceState == null) {

            //add forgot password fragment
            ForgotPasswordFragment helpFragment = new ForgotPasswordFragment(true);

            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.add(R.id.menu_fragment, helpFragment);
            fragmentTransaction.commit();            
        }
    }
}
