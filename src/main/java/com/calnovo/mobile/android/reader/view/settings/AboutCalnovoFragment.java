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
     * Static, so once set it applies to every later instance of this fragment.
     */
    private static boolean hideLink;

    private View.OnClickListener linkClickListener = new AboutCalnovoClickListener(this);

    Activity activity;

    /**
     * The framework needs an empty constructor to recreate the fragment.
     */
    public AboutCalnovoFragment() {

    }

    public AboutCalnovoFragment(boolean hideLink) {
        AboutCalnovoFragment.hideLink = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_about_calnovo, container, false);
        if (hideLink) {
            View linkLayout = rootView.findViewById(R.id.about_calnovo_other_link_layout);
            linkLayout.setVisibility(View.GONE);
        }

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = getActivity();

        // These views are looked up through the activity, so the layout must be attached by
        // onActivityCreated.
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
