/*
 * Shows a dropdown panel with two sharing checkboxes, a button that removes the last shared
 * article and a close button. onCreateView inflates the layout, keeps the widgets in fields and
 * calls bindProfile. bindProfile loads the saved settings into the checkboxes and tells each
 * registered SessionStateListener whether the stored user has a Facebook provider. bindProfile can
 * be called again later to refresh the panel, and before the view exists it does nothing. show,
 * hide2 and toggle change visibility through fragment transactions rather than view visibility.
 */
package com.calnovo.mobile.android.reader.gigya;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.calnovo.mobile.android.reader.R;
import com.calnovo.mobile.android.reader.gigya.callback.ToggleCallback;
import com.calnovo.mobile.android.reader.view.settings.SettingsPrefs;

import java.util.ArrayList;
import java.util.List;

/**
 * The dropdown under the Facebook action: the two sharing settings and a button that removes the
 * last article posted to Facebook. The screens that hold it hide and show it.
 */
public class ProfileDropdownFragment extends Fragment {

    ToggleCallback gigyaListener = new FragmentSessionListener(this);

    private CompoundButton.OnCheckedChangeListener checkedListener = new PassivePublishToggleListener(this);

    /**
     * Only listeners added before a bindProfile call hear its result, and a listener added twice
     * is notified twice.
     */
    private List<SessionStateListener> listeners = new ArrayList<SessionStateListener>();

    private CompoundButton remindCheck;

    private CompoundButton passivePublishCheck;

    private View removeShareButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.profile_dropdown, container, false);
        remindCheck = (CompoundButton) view.findViewById(R.id.xenon_setting_remind_when_sharing);
        passivePublishCheck = (CompoundButton) view.findViewById(R.id.xenon_setting_passive_public_enabled);
        removeShareButton = view.findViewById(R.id.xenon_profile_remove_share);
        removeShareButton.setOnClickListener(new ProfileShareButtonListener(this));
        view.findViewById(R.id.xenon_profile_close).setOnClickListener(new ProfileShareClickListener(this));
        bindProfile();
        return view;
    }

    /**
     * Shows the saved settings and offers the removal only while a shared article is recorded; the
     * listeners learn whether a Facebook session is there.
     */
    public final void bindProfile() {
        // These fields are set only by onCreateView, so a call before the view is created does
        // nothing and no listener is notified.
        if (remindCheck == null) {
            return;
        }
        // The listener is detached while the saved values are applied, so setChecked does not feed
        // them back through checkedListener as if the user had toggled them.
        remindCheck.setOnCheckedChangeListener(null);
        passivePublishCheck.setOnCheckedChangeListener(null);
        remindCheck.setChecked(SettingsPrefs.isRemindWhenSharing());
        passivePublishCheck.setChecked(SettingsPrefs.isPassivePublishEnabled());
        remindCheck.setOnCheckedChangeListener(checkedListener);
        passivePublishCheck.setOnCheckedChangeListener(checkedListener);
        removeShareButton.setEnabled(ArticleShareRecord.loadLastArticle() != null);

        GigyaUser user = GigyaUser.load();
        // A missing user counts the same as a user without a facebook provider.
        boolean valid = user != null && user.hasProvider("facebook");
        for (SessionStateListener listener : listeners) {
            listener.onSessionStateChanged(valid);
        }
    }

    public final void addListener(SessionStateListener listener) {
        listeners.add(listener);
    }

    public final void show() {
        getFragmentManager().beginTransaction().show(this).commit();
    }

    public final void hide2() {
        getFragmentManager().beginTransaction().hide(this).commit();
    }

    public final void toggle() {
        // Chooses by the fragment's hidden state as of the last executed transaction.
        if (isHidden()) {
            show();
        } else {
            hide2();
        }
    }

    public final void showToast() {
        Toast.makeText(getActivity(), R.string.xenon_profile_share_removed, Toast.LENGTH_SHORT).show();
    }

    public final void showSnackbar() {
        Toast.makeText(getActivity(), R.string.xenon_profile_share_not_removed, Toast.LENGTH_LONG).show();
    }
}
