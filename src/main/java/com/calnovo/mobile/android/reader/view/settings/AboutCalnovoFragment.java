package com.calnovo.mobile.android.reader.view.settings;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calnovo.mobile.android.reader.R;

import java.util.Calendar;

public class AboutCalnovoFragment extends Fragment {

    /**
     * Kept in the arguments, so it applies to this instance and survives recreation.
     */
    private static final String ARG_HIDE_LINK = "hideLink";

    private View.OnClickListener linkClickListener = new AboutCalnovoClickListener(this);

    Activity activity;

    /**
     * Needed so the framework can recreate the fragment; the hide flag then comes back from the
     * saved arguments.
     */
    public AboutCalnovoFragment() {

    }

    public AboutCalnovoFragment(boolean hideLink) {
        Bundle args = new Bundle();
        args.putBoolean(ARG_HIDE_LINK, hideLink);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_about_calnovo, container, false);
        // GONE removes the layout from display, but its views stay in the hierarchy.
        if (getArguments() != null && getArguments().getBoolean(ARG_HIDE_LINK)) {
            View linkLayout = rootView.findViewById(R.id.about_calnovo_other_link_layout);
            linkLayout.setVisibility(View.GONE);
        }

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = getActivity();

        // The lookup goes through the activity, which works because the inflated view is attached
        // by now.
        TextView linkTextView = (TextView) activity.findViewById(R.id.about_calnovo_other_link_value);
        linkTextView.setOnClickListener(linkClickListener);
        linkTextView.setText(Html.fromHtml(new StringBuilder("<u>").append(getString(R.string.calnovo_non_beta_site)).append("</u>").toString()));

        TextView copyrightTextView = (TextView) activity.findViewById(R.id.about_calnovo_copyright_value);
        int currentYear = Calendar.getInstance().get(Calendar.YEAR);
        copyrightTextView.setText(new StringBuilder(getString(R.string.calnovo_copyright))
                .append(currentYear)
                .append(" ")
                .append(getString(R.string.all_rights_reserved)).toString());
    }
}
