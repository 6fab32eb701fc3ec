/*
 * Shows two rows, one to enable tips and one to disable them, each with a radio button.
 * onActivityCreated finds the rows and radios through the host activity, attaches one shared click
 * listener object to both rows, and checks the radio that matches TooltipPrefs.anyTooltipShown().
 * Handling of the click itself is in the listener class.
 */
package com.calnovo.mobile.android.reader.view.settings;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.calnovo.mobile.android.reader.R;
import com.calnovo.mobile.android.reader.view.dialogs.TooltipPrefs;

public class ManageTipsFragment extends Fragment {

    /**
     * Static, so once set by the one-argument constructor it stays true for every later instance
     * in the process.
     */
    private static boolean hideHeader;

    View enableTipsRow;
    View disableTipsRow;
    RadioButton enableTipsRadio;
    RadioButton disableTipsRadio;

    /**
     * One listener serves both rows, so it has to tell them apart by the view it receives.
     */
    private View.OnClickListener rowClickListener = new ManageTipsClickListener(this);

    public ManageTipsFragment() {
        super();
    }

    public ManageTipsFragment(boolean hideTitle) {
        super();
        hideHeader = true;
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.manage_tips, container, false);

        //hide title Back button and text
        if (hideHeader) {
            v.findViewById(R.id.settings_fragment_header).setVisibility(View.GONE);
        }

        return v;
    }

    @Override public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // get activity references
        Activity activity = getActivity();
        enableTipsRow  = activity.findViewById(R.id.manage_tips_row_enable);
        disableTipsRow  = activity.findViewById(R.id.manage_tips_row_disable);
        enableTipsRadio = (RadioButton) activity.findViewById(R.id.manage_tips_radiobutton_enable);
        disableTipsRadio = (RadioButton) activity.findViewById(R.id.manage_tips_radiobutton_disable);

        // add listeners
        enableTipsRow.setOnClickListener(rowClickListener);
        disableTipsRow.setOnClickListener(rowClickListener);

        //set correct setting
        if (TooltipPrefs.anyTooltipShown()) {
            enableTipsRadio.setChecked(true);
            disableTipsRadio.setChecked(false);
        } else {
            enableTipsRadio.setChecked(false);
            disableTipsRadio.setChecked(true);
        }
    }

}
