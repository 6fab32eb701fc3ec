/*
 * Text-mode reader for an excerpt on top of IssueTextModeActivity, adding a profile dropdown and
 * share hooks. onCreate finds and hides the dropdown and registers a state listener on it. The
 * options menu replaces the share item with an avatar view when the saved user has a facebook
 * provider. onResume and onPause pair the SharePostScheduler listener, and while `resumed` is set,
 * pausing cancels the post scheduled for issueRequest. Back presses clear that flag first. Back
 * and action-bar toggles both close an open dropdown.
 */
package com.calnovo.mobile.android.reader.view;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.calnovo.mobile.android.reader.DeviceInfo;
import com.calnovo.mobile.android.reader.R;
import com.calnovo.mobile.android.reader.gigya.GigyaUser;
import com.calnovo.mobile.android.reader.gigya.ProfileDropdownFragment;
import com.calnovo.mobile.android.reader.gigya.SessionStateListener;
import com.calnovo.mobile.android.reader.gigya.SharePostScheduler;
import com.calnovo.mobile.android.reader.gigya.callback.ActionCallback;
import com.calnovo.mobile.android.reader.gigya.callback.ToggleCallback;
import com.calnovo.mobile.android.reader.view.settings.SettingsPrefs;
import com.calnovo.mobile.android.reader.widget.AutoDismissPopup;

public class ExcerptTextModeActivity extends IssueTextModeActivity {

    private com.github.ignition.support.b.a.a_2 imageLoader;

    private MenuItem shareMenuItem;

    /**
     * Set in onResume and cleared by onBackPressed. It decides whether onPause cancels the
     * scheduled share post.
     */
    private boolean resumed;

    ProfileDropdownFragment profileDropdown;

    ViewGroup contentContainer;

    private View.OnClickListener showProfileDropdownListener = new ExcerptTextModeToolbarListener(this);

    private ActionCallback profileListener = new ExcerptTextModeGigyaCallback(this);

    private CompoundButton.OnCheckedChangeListener checkedChangeListener = new ExcerptTextModeCheckedListener(this);

    private View.OnClickListener settingsClickListener = new ExcerptTextModeShareListener(this);

    ToggleCallback gigyaSessionListener = new ExcerptTextModeGigyaBooleanCallback(this);

    private SessionStateListener profileDropdownListener =
            new ExcerptTextModeHideRunnable(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Retrieve profile dropdown
        profileDropdown = (ProfileDropdownFragment) getSupportFragmentManager()
                .findFragmentById(R.id.profile_dropdown_fragment);

        // The listener is registered before the dropdown is first hidden.
        profileDropdown.addListener(profileDropdownListener);

        FragmentTransaction t = getSupportFragmentManager().beginTransaction();
        // The dropdown starts hidden. The transaction is committed asynchronously.
        t.hide(profileDropdown).commit();

        imageLoader = new com.github.ignition.support.b.a.a_2(this);

        contentContainer = (ViewGroup) findViewById(
                R.id.story_details
        );

        contentContainer.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();

        resumed = true;

        // Setup profile dropdown
        SharePostScheduler.getInstance().addListener(profileListener);
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (resumed) {
            // Skipped after a back press, which cleared the flag, so the post stays scheduled.
            SharePostScheduler.getInstance().cancelPost(issueRequest);
        }

        SharePostScheduler.getInstance().removeListener(profileListener);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        shareMenuItem = menu.findItem(R.id.shareIssue);
        // Made visible first, then hidden again below unless the saved user has a facebook
        // provider.
        shareMenuItem.setVisible(true);

        GigyaUser loggedUser = GigyaUser.load();
        if(loggedUser != null && loggedUser.hasProvider("facebook")) {
            if(null != shareMenuItem) {
                View actionView =
                        LayoutInflater.from(this)
                                .inflate(R.layout.action_toolbar_profile, null);

                actionView.setOnClickListener(showProfileDropdownListener);

                imageLoader.a(
                        GigyaUser.load().getPhotoUrl("facebook"),
                        (ImageView) actionView.findViewById(R.id.actAvatar)
                );

                shareMenuItem.setActionView(actionView);
                shareMenuItem.setVisible(true);
            }
        } else {
            shareMenuItem.setVisible(false);
        }

        // Always returns true, so the menu is shown whatever the base class returned.
        return true;
    }

    @Override
    public void onBackPressed() {
        // Cleared in both branches, so even closing the dropdown stops the next onPause from
        // cancelling the post.
        resumed = false;

        if (profileDropdown.isVisible() && !DeviceInfo.isLargeScreen()) {
            profileDropdown.hide2();
        } else {
            super.onBackPressed();
        }
    }

    final void shareArticle() {
        final View settings =
                getLayoutInflater().inflate(R.layout.settings_popup, null);

        final CompoundButton remindMe =
                (CompoundButton) settings.findViewById(R.id.cb_remind_share);

        // The preference is applied before the listener is attached, so the initial state does not
        // trigger the listener.
        remindMe.setChecked(SettingsPrefs.isRemindWhenSharing());
        remindMe.setOnCheckedChangeListener(checkedChangeListener);

        settings.findViewById(R.id.button_review).setOnClickListener(settingsClickListener);

        AutoDismissPopup settingsPopup =
                AutoDismissPopup.create(
                        this, settings, 10000L
                );

        settingsPopup.show();
    }

    @Override
    public final void toggleActionBar() {
        super.toggleActionBar();

        // Toggling the action bar also closes an open dropdown.
        if (profileDropdown.isVisible()) {
            profileDropdown.hide2();
        }
    }
}
