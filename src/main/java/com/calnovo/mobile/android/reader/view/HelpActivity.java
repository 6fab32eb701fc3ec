/*
 * Builds the help screen at runtime from string resources. Each of the eight sections is a title
 * plus a string array read in pairs: a topic title, then its HTML description. Every section
 * becomes an inflated group with a clickable anchor, and every topic becomes a clickable row. Each
 * description is link-enabled text placed inside its topic's row. Section anchors share one
 * listener and topic rows share another.
 */
package com.calnovo.mobile.android.reader.view;

import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnovo.mobile.android.reader.R;

import java.util.ArrayList;
import java.util.List;

public class HelpActivity extends BaseActivity {

	private final View.OnClickListener sectionClickListener = new HelpToggleClickListener(this);
	private final View.OnClickListener itemClickListener = new HelpSectionClickListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);
		setTitle(R.string.action_help_and_feedback);

		// Data for building the help sections: a title and alternating topic titles and descriptions
		List<Pair<String, String[]>> helpItems = new ArrayList<Pair<String, String[]>>();

		helpItems.add( new Pair<String, String[]>( getResources().getString(R.string.help_section_magazines_title), 
				getResources().getStringArray(R.array.help_section_magazines_items) ) );

		helpItems.add( new Pair<String, String[]>( getResources().getString(R.string.help_section_explore_title), 
				getResources().getStringArray(R.array.help_section_explore_items) ) );

		helpItems.add( new Pair<String, String[]>( getResources().getString(R.string.help_section_search_title), 
				getResources().getStringArray(R.array.help_section_search_items) ) );

		helpItems.add( new Pair<String, String[]>( getResources().getString(R.string.help_section_bookmark_title), 
				getResources().getStringArray(R.array.help_section_bookmark_items) ) );

		helpItems.add( new Pair<String, String[]>( getResources().getString(R.string.help_section_profile_title), 
				getResources().getStringArray(R.array.help_section_profile_items) ) );

		helpItems.add( new Pair<String, String[]>( getResources().getString(R.string.help_section_settings_title), 
				getResources().getStringArray(R.array.help_section_settings_items) ) );

		helpItems.add( new Pair<String, String[]>( getResources().getString(R.string.help_section_account_title), 
				getResources().getStringArray(R.array.help_section_account_items) ) );

		helpItems.add( new Pair<String, String[]>( getResources().getString(R.string.help_section_buy_title), 
				getResources().getStringArray(R.array.help_section_buy_items) ) );
		
		LinearLayout parent = (LinearLayout) findViewById(R.id.help_container);
		RelativeLayout sectionGroup;
		RelativeLayout sectionItem;
		
		// Sections appear on screen in the order they were added above.
		for(Pair<String, String[]> newSection : helpItems){
			sectionGroup = (RelativeLayout) getLayoutInflater().inflate(R.layout.item_help_section, null);
			sectionGroup.findViewById(R.id.help_section_anchor).setOnClickListener(sectionClickListener);
			((TextView) sectionGroup.findViewById(R.id.title)).setText(newSection.first);
			parent.addView(sectionGroup);
			
			// Steps by two: even indexes are topic titles and the odd index after each is its
			// description. A five-item array gives topics at 0, 2 and 4.
			for(int item = 0; item < newSection.second.length; item += 2){
				sectionItem = (RelativeLayout) getLayoutInflater().inflate(R.layout.item_help_topic, null);
				((TextView) sectionItem.findViewById(R.id.title)).setText(newSection.second[item]);
				sectionItem.setOnClickListener(itemClickListener);
				((ViewGroup) sectionGroup.findViewById(R.id.help_section_items)).addView(sectionItem);
				
				// In an odd-length array the last title has no description. second[item + 1] then
				// throws ArrayIndexOutOfBoundsException, a subclass caught below, before anything
				// is added, so that topic stays without description text.
				try{
					View descriptionView = getLayoutInflater()
						.inflate(R.layout.item_help_topic_info, null);
					TextView descriptionTextView = (TextView) descriptionView.findViewById(R.id.title);
					descriptionTextView.setText( Html.fromHtml(newSection.second[item + 1]) );
					// Html.fromHtml renders the markup, and LinkMovementMethod makes its links
					// respond to taps.
					descriptionTextView.setMovementMethod(LinkMovementMethod.getInstance());
					((LinearLayout) sectionItem.findViewById(R.id.help_section_items)).addView(descriptionView);
				}catch (IndexOutOfBoundsException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
