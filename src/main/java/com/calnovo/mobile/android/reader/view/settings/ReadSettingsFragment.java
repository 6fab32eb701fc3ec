/*
 * Binds the sleep-mode switch and the shop advisor checkbox to one shared check listener object
 * and sets both from SettingsPrefs. Changes are handled by the listener class.
 */
package com.calnovo.mobile.android.reader.view.settings;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.calnovo.mobile.android.reader.R;

public class ReadSettingsFragment extends Fragment {

    /**
     * Static, so once set by the one-argument constructor it stays true for every later instance
     * in the process.
     */
    private static boolean hideHeader;

    private CompoundButton.OnCheckedChangeListener checkedChangeListener = new ReadSettingsCheckListener(this);

    public ReadSettingsFragment() {
        super();
    }

    public ReadSettingsFragment(boolean hideTitle) {
        super();
        hideHeader = true;
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.read_settings_fragment, container, false);

        //hide title Back button and text
        if (hideHeader) {
            v.findViewById(R.id.settings_fragment_header).setVisibility(View.GONE);
        }

        return v;
    }

    @Override public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        CompoundButton sleepModeSwitch = (CompoundButton) getActivity().findViewById(R.id.settings_sleep_mode_switch);
        CompoundButton shopAdvisorCheckBox = (CompoundButton) getActivity().findViewById(R.id.settings_shopping_helper_checkbox);

        // The listener is attached before setChecked, so an initial setChecked that changes a
        // control's state also reaches the listener.
        sleepModeSwitch.setOnCheckedChangeListener(checkedChangeListener);
        shopAdvisorCheckBox.setOnCheckedChangeListener(checkedChangeListener);

        // The switch shows the inverse of the stored value: when isReadSleepMode is true, the
        // switch is unchecked.
        sleepModeSwitch.setChecked(!SettingsPrefs.isReadSleepMode());
        shopAdvisorCheckBox.setChecked(SettingsPrefs.isShopAdvisorEnabled());
    }
}
