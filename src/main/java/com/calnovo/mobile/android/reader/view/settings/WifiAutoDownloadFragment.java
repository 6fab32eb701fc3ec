/*
 * Shows the Wi-Fi auto-download choices as six clickable rows, each with a radio button.
 * onActivityCreated looks up the rows and buttons and gives every row the same
 * WifiAutoDownloadClickListener, which reads the package-private button fields to keep a single
 * choice checked. The chosen option is held only in the checked state of those buttons here.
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

/**
 * Fragment for the Wifi auto download setting.
 */
public class WifiAutoDownloadFragment extends Fragment {
    /**
     * Row views: rowView1 is never, rowView2 to rowView5 are option1 to option4, and rowView6 is
     * always.
     */
    View rowView1;
    View rowView2;
    View rowView3;
    View rowView4;
    View rowView5;
    View rowView6;

    /**
     * Radio buttons are numbered like the rows; the click listener uses them, so they must be set
     * before any row is clicked.
     */
    RadioButton radioOption1;
    RadioButton radioOption2;
    RadioButton radioOption3;
    RadioButton radioOption4;
    RadioButton radioOption5;
    RadioButton radioOption6;

    private View.OnClickListener clickListener =
            new WifiAutoDownloadClickListener(this);

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container,
                             final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.settings_wifi_autodownload,
                container, false);
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Activity activity = getActivity();

        // Lookups go through the activity, so the inflated layout must already be attached; a
        // missing id returns null, and the setOnClickListener calls below then throw.
        rowView1 = activity.findViewById(R.id.never_option);
        rowView2 = activity.findViewById(R.id.option1);
        rowView3 = activity.findViewById(R.id.option2);
        rowView4 = activity.findViewById(R.id.option3);
        rowView5 = activity.findViewById(R.id.option4);
        rowView6 = activity.findViewById(R.id.always_option);

        radioOption1 = (RadioButton) activity.findViewById(R.id.never_check);
        radioOption2 = (RadioButton) activity.findViewById(R.id.option1_check);
        radioOption3 = (RadioButton) activity.findViewById(R.id.option2_check);
        radioOption4 = (RadioButton) activity.findViewById(R.id.option3_check);
        radioOption5 = (RadioButton) activity.findViewById(R.id.option4_check);
        radioOption6 = (RadioButton) activity.findViewById(R.id.always_check);

        rowView1.setOnClickListener(clickListener);
        rowView2.setOnClickListener(clickListener);
        rowView3.setOnClickListener(clickListener);
        rowView4.setOnClickListener(clickListener);
        rowView5.setOnClickListener(clickListener);
        rowView6.setOnClickListener(clickListener);
    }
}
