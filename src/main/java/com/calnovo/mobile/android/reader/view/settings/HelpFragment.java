/*
 * Builds a help screen of eight sections at runtime. Each section pairs a title string with a
 * string array in which even indices hold item titles and odd indices hold their HTML content. A
 * section becomes a header row with its items nested inside it, and each item holds its content
 * view nested inside it. The section and item click listener objects are attached to the rows
 * here.
 */
package com.calnovo.mobile.android.reader.view.settings;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnovo.mobile.android.reader.R;

import java.util.ArrayList;

public class HelpFragment extends Fragment {

    /**
     * Static, so once set by the one-argument constructor it stays true for every later instance
     * in the process.
     */
    private static boolean hideHeader;

    Activity activity;
    private final View.OnClickListener sectionClickListener = new HelpToggleViewListener(this);
    private final View.OnClickListener itemClickListener = new HelpToggleSimpleListener(this);
    private final View.OnClickListener infoClickListener = new HelpIntroListener(this);

    public HelpFragment() {
        super();
    }

    public HelpFragment(boolean hideTitle) {
        super();
        hideHeader = true;
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.help_fragment, container, false);

        //hide title Back button and text
        if (hideHeader) {
            v.findViewById(R.id.settings_fragment_header).setVisibility(View.GONE);
        }

        return v;
    }

    @Override public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        activity = getActivity();
        Resources r = activity.getResources();
        // The order of these adds is the order sections appear on screen.
        ArrayList<Pair<String, String[]>> helpList = new ArrayList<Pair<String, String[]>>();
        helpList.add(new Pair<String, String[]>(r.getString(R.string.help_item_reading), r.getStringArray(R.array.help_array_reading)));
        helpList.add(new Pair<String, String[]>(r.getString(R.string.help_item_navigating), r.getStringArray(R.array.help_array_navigating)));       
        helpList.add(new Pair<String, String[]>(r.getString(R.string.help_item_sharing), r.getStringArray(R.array.help_array_sharing)));
        helpList.add(new Pair<String, String[]>(r.getString(R.string.help_item_newsstands), r.getStringArray(R.array.help_array_store)));
        helpList.add(new Pair<String, String[]>(r.getString(R.string.help_item_notifications), r.getStringArray(R.array.help_array_notifications)));
        helpList.add(new Pair<String, String[]>(r.getString(R.string.help_item_account), r.getStringArray(R.array.help_array_account_info)));
        helpList.add(new Pair<String, String[]>(r.getString(R.string.help_item_other), r.getStringArray(R.array.help_array_other)));
        helpList.add(new Pair<String, String[]>(r.getString(R.string.help_item_general), r.getStringArray(R.array.help_array_general)));

        RelativeLayout child;
        RelativeLayout infoItem;

        //populate list
        LinearLayout listParent = (LinearLayout) activity.findViewById(R.id.help_list);
        for (Pair<String, String[]> section : helpList) {


            //add title
            child = (RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.menu_header, null);
            // The listener goes on the inner header layout, not on the whole section view.
            child.findViewById(R.id.menu_header_layout).setOnClickListener(sectionClickListener);
            TextView title = (TextView) child.findViewById(R.id.settings_item_title_textview);
            title.setText(section.first);
            listParent.addView(child);

            //add child info, the array holds title and content in turn
            for (int i=0; i < section.second.length; i+=2) {
                infoItem = (RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.settings_row_listitem, null);
                TextView itemText = (TextView) infoItem.findViewById(R.id.settings_item_title_textview);
                itemText.setText(section.second[i]);
                infoItem.setOnClickListener(itemClickListener);
                ((ViewGroup)child.findViewById(R.id.help_item_content)).addView(infoItem);

                // With an odd-length array the last title has no content: index i+1 is past the
                // end and ArrayIndexOutOfBoundsException, a subclass of IndexOutOfBoundsException,
                // is caught, leaving that item row without content.
                try {

                    View newItem = LayoutInflater.from(activity).inflate(R.layout.help_content_item, null);
                    TextView contentItemTextView = (TextView) newItem.findViewById(R.id.settings_item_title_textview);
                    // fromHtml turns the markup into spans, and LinkMovementMethod makes any links
                    // in it respond to taps.
                    contentItemTextView.setText(Html.fromHtml(section.second[i + 1]));
                    contentItemTextView.setMovementMethod(LinkMovementMethod.getInstance());
                    ((LinearLayout)infoItem.findViewById(R.id.help_item_content)).addView(newItem);

                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
