/*
 * Shows a menu of ten settings categories and opens the chosen one. On a single-pane layout it
 * starts a separate activity; on a two-pane layout it places a fragment in fragments_container.
 * onCreate detects the layout by looking for that container and attaches one shared click listener
 * to every item. In two-pane mode it also picks the first section from the launch intent, from
 * saved state, or by default the account item. showSection records the section, then either starts
 * an activity or recolors the items and optionally swaps the fragment. onSaveInstanceState stores
 * that section for the next onCreate. The social patch depends on a stored GigyaUser, and the
 * notifications patch on a signed-in session user.
 */
package com.calnovo.mobile.android.reader.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.calnovo.mobile.android.reader.R;
import com.calnovo.mobile.android.reader.gigya.GigyaUser;
import com.calnovo.mobile.android.reader.session.SessionManager;
import com.calnovo.mobile.android.reader.view.settings.AboutCalnovoActivity;
import com.calnovo.mobile.android.reader.view.settings.AboutCalnovoFragment;
import com.calnovo.mobile.android.reader.view.settings.AccountSettingsAuthenticatedActivity;
import com.calnovo.mobile.android.reader.view.settings.AccountSettingsAuthenticatedFragment;
import com.calnovo.mobile.android.reader.view.settings.ActionCallback;
import com.calnovo.mobile.android.reader.view.settings.HelpFragment;
import com.calnovo.mobile.android.reader.view.settings.InternationalStoresActivity;
import com.calnovo.mobile.android.reader.view.settings.InternationalStoresFragment;
import com.calnovo.mobile.android.reader.view.settings.ManageTipsActivity;
import com.calnovo.mobile.android.reader.view.settings.ManageTipsFragment;
import com.calnovo.mobile.android.reader.view.settings.NotificationsActivity;
import com.calnovo.mobile.android.reader.view.settings.NotificationsFragment;
import com.calnovo.mobile.android.reader.view.settings.ReadSettingsActivity;
import com.calnovo.mobile.android.reader.view.settings.ReadSettingsFragment;
import com.calnovo.mobile.android.reader.view.settings.SignInActivity;
import com.calnovo.mobile.android.reader.view.settings.SignInFragment;
import com.calnovo.mobile.android.reader.view.settings.SocialSettingsActivity;
import com.calnovo.mobile.android.reader.view.settings.SocialSettingsFragment;
import com.calnovo.mobile.android.reader.view.settings.WidgetCategoryActivity;
import com.calnovo.mobile.android.reader.view.settings.WidgetCategoryFragment;
import com.calnovo.mobile.android.reader.view.settings.WifiAutoDownloadActivity;
import com.calnovo.mobile.android.reader.view.settings.WifiAutoDownloadFragment;

public class SettingsMenuActivity extends BaseActivity implements ActionCallback {

    /**
     * A single listener instance serves all ten menu items.
     */
    private final View.OnClickListener menuClickListener = new SettingsClickListener(this);
    /**
     * Resource id of the last section passed to showSection, or 0 before the first call. It is
     * saved under "categoryResId" in onSaveInstanceState.
     */
    private int currentSection;
    /**
     * Fixed in onCreate. It selects which branch showSection takes: start an activity, or recolor
     * items and swap fragments.
     */
    private boolean twoPane;

    TextView accountItem;
    TextView storesItem;
    TextView aboutItem;
    TextView helpItem;
    TextView manageTipsItem;
    TextView wifiItem;
    TextView widgetItem;
    TextView readSettingsItem;
    TextView socialItem;
    TextView notificationsItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_settings_menu);

        getActionBar().setTitle(R.string.section_label_app_settings);
        getActionBar().setTitle(R.string.section_label_app_settings);
        // Only the two-pane layout contains fragments_container, so a null lookup means
        // single-pane.
        twoPane = findViewById(R.id.fragments_container) != null;

        //menu items
        accountItem = (TextView) findViewById(R.id.menu_category_account);
        storesItem = (TextView) findViewById(R.id.menu_category_international_stores);
        aboutItem = (TextView) findViewById(R.id.menu_category_about_app);
        helpItem = (TextView) findViewById(R.id.menu_category_help);
        manageTipsItem = (TextView) findViewById(R.id.menu_category_manage_tips);
        wifiItem = (TextView) findViewById(R.id.menu_category_wifi_autodownload);
        widgetItem = (TextView) findViewById(R.id.menu_category_widget);
        readSettingsItem = (TextView) findViewById(R.id.menu_category_read_settings);
        socialItem = (TextView) findViewById(R.id.menu_category_social);
        notificationsItem = (TextView) findViewById(R.id.menu_category_notifications);

        //set listener
        accountItem.setOnClickListener(menuClickListener);
        storesItem.setOnClickListener(menuClickListener);
        aboutItem.setOnClickListener(menuClickListener);
        helpItem.setOnClickListener(menuClickListener);
        manageTipsItem.setOnClickListener(menuClickListener);
        wifiItem.setOnClickListener(menuClickListener);
        widgetItem.setOnClickListener(menuClickListener);
        readSettingsItem.setOnClickListener(menuClickListener);
        socialItem.setOnClickListener(menuClickListener);
        notificationsItem.setOnClickListener(menuClickListener);

        // Hidden once at creation when no GigyaUser is stored. Nothing here shows it again, unlike
        // the notifications patch, which onResume rechecks.
        if (GigyaUser.load() == null) {
            findViewById(R.id.social_patch).setVisibility(View.GONE);
        }

        // In single-pane mode nothing is opened at startup, and the menu alone is shown.
        if (twoPane) {
            //check for a launch section
            if (savedInstanceState == null && getIntent().getExtras() != null) {

                // getInt returns the account item when the extra is absent. An explicit 0 skips
                // showing any section. For example, launch_section set to the help item's id opens
                // the help fragment, while 0 leaves the pane empty.
                int launchSectionResId = getIntent().getExtras().getInt("launch_section", R.id.menu_category_account);

                if (launchSectionResId != 0) {
                    showSection(launchSectionResId, true);
                }

            } else if (savedInstanceState == null) {
                // A fresh start without extras defaults to the account section.
                showSection(R.id.menu_category_account, true);
            } else {
                int savedSection = savedInstanceState.getInt("categoryResId");
                // animate false only reapplies the highlight. The fragment manager restores the
                // fragment it held before recreation, so replacing it again is not needed.
                showSection(savedSection, false);
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Bundle bundle = intent.getExtras();
        // Missing extras count as false, so an ordinary new intent changes nothing.
        boolean signOutLaunch = bundle != null ? bundle.getBoolean("is_sign_out_launch_key") : false;
        if (signOutLaunch) {
            // animate true, so in two-pane mode the account fragment is rebuilt for the new
            // sign-in state. In single-pane mode the matching account activity is started.
            showSection(R.id.menu_category_account, true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Checked on every resume, so a sign-in or sign-out made in another screen is reflected
        // when the user returns here.
        if (!SessionManager.getInstance().hasCurrentUser()) {
            findViewById(R.id.notifications_patch).setVisibility(View.GONE);
        } else {
            findViewById(R.id.notifications_patch).setVisibility(View.VISIBLE);
        }
    }

    final void showSection(final int sectionId, final boolean animate) {
        // Recorded before either branch, so the section is saved even in single-pane mode or when
        // the id matches no case.
        currentSection = sectionId;
        // The account item depends on this. A signed-in user gets the authenticated account
        // screen, anyone else the sign-in screen.
        boolean currentUser = SessionManager.getInstance().getCurrentUser() != null;

        if (!twoPane) {
            //smartphone
            //start the new activity
            Class<?> targetClass = null;

            // An id not listed here leaves targetClass null, and no activity is started.
            switch (sectionId) {
                case R.id.menu_category_account:
                    targetClass = currentUser ? AccountSettingsAuthenticatedActivity.class : SignInActivity.class;
                    break;
                case R.id.menu_category_international_stores:
                    targetClass = InternationalStoresActivity.class;
                    break;
                case R.id.menu_category_about_app:
                    targetClass = AboutCalnovoActivity.class;
                    break;
                case R.id.menu_category_help:
                    targetClass = com.calnovo.mobile.android.reader.view.settings.HelpActivity.class;
                    break;
                case R.id.menu_category_manage_tips:
                    targetClass = ManageTipsActivity.class;
                    break;
                case R.id.menu_category_wifi_autodownload:
                    targetClass = WifiAutoDownloadActivity.class;
                    break;
                case R.id.menu_category_widget:
                    targetClass = WidgetCategoryActivity.class;
                    break;
                case R.id.menu_category_read_settings:
                    targetClass = ReadSettingsActivity.class;
                    break;
                case R.id.menu_category_social:
                    targetClass = SocialSettingsActivity.class;
                    break;
                case R.id.menu_category_notifications:
                    targetClass = NotificationsActivity.class;
                    break;
            }
            if (targetClass != null) {
                Intent intent = new Intent(this, targetClass);
                // With SINGLE_TOP, a target activity already at the top of the task receives the
                // intent instead of being launched a second time.
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }
        } else {
            //tablet
            //set colors first
            final int whiteColor = getResources().getColor(android.R.color.white);
            accountItem.setTextColor(whiteColor);
            storesItem.setTextColor(whiteColor);
            aboutItem.setTextColor(whiteColor);
            helpItem.setTextColor(whiteColor);
            manageTipsItem.setTextColor(whiteColor);
            wifiItem.setTextColor(whiteColor);
            widgetItem.setTextColor(whiteColor);
            readSettingsItem.setTextColor(whiteColor);
            socialItem.setTextColor(whiteColor);
            notificationsItem.setTextColor(whiteColor);

            TextView textView = (TextView) findViewById(sectionId);
            if (textView != null) {
                textView.setTextColor(getResources().getColor(R.color.menu_category_selected));
            }

            // Despite its name, animate decides whether the keyboard is closed and the fragment
            // replaced. With false, showSection only changes the highlight.
            if (animate) {
                //close keyboard
                final View view = getCurrentFocus();
                if (view != null) {
                    final InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }

                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();

                Fragment fragment = null;

                // Same id-to-screen mapping as the single-pane switch, but with fragments. An
                // unmatched id leaves fragment null, and the transaction is never committed.
                switch (sectionId) {
                    case R.id.menu_category_account:
                        fragment = currentUser ? new AccountSettingsAuthenticatedFragment() : new SignInFragment();
                        break;
                    case R.id.menu_category_international_stores:
                        fragment = new InternationalStoresFragment();
                        break;
                    case R.id.menu_category_about_app:
                        fragment = new AboutCalnovoFragment();
                        break;
                    case R.id.menu_category_help:
                        fragment = new HelpFragment();
                        break;
                    case R.id.menu_category_manage_tips:
                        fragment = new ManageTipsFragment();
                        break;
                    case R.id.menu_category_wifi_autodownload:
                        fragment = new WifiAutoDownloadFragment();
                        break;
                    case R.id.menu_category_widget:
                        fragment = new WidgetCategoryFragment();
                        break;
                    case R.id.menu_category_read_settings:
                        fragment = new ReadSettingsFragment();
                        break;
                    case R.id.menu_category_social:
                        fragment = new SocialSettingsFragment();
                        break;
                    case R.id.menu_category_notifications:
                        fragment = new NotificationsFragment();
                        break;
                }

                if (fragment != null) {
                    ft.replace(R.id.fragments_container, fragment);
                    ft.commit();
                }
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // The key must match the one onCreate reads back. Without it, a restored two-pane screen
        // would call showSection with 0.
        savedInstanceState.putInt("categoryResId", currentSection);
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public final void perform() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        if (SessionManager.getInstance().getCurrentUser() != null) {
            ft.replace(R.id.fragments_container, new AccountSettingsAuthenticatedFragment());

        } else {
            ft.replace(R.id.fragments_container, new SignInFragment());
        }

        ft.commit();
    }

    @Override
    protected boolean isTopLevelActivity() {
        // Reports this screen to BaseActivity as a top-level activity.
        return true;
    }
}
