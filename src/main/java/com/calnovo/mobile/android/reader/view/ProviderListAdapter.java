package com.calnovo.mobile.android.reader.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnovo.mobile.android.reader.R;

import java.util.List;

/**
 * Custom adapter class for the Gigya provider list.  The list item resource
 * used displays an icon for each provider, along with text for the provider
 * and a checkbox for selecting whether to post to the provider.
 */
final class ProviderListAdapter extends ArrayAdapter<ProviderListItem> {
	
	final ProviderListSmartphoneActivity activity;

	/**
	 * Constructs the adapter.
	 * @param activity owner activity
	 * @param context context used for inflating views
	 * @param textViewResourceId not used; a fixed layout is passed on
	 * @param objects provider entries
	 */
	public ProviderListAdapter(
			final ProviderListSmartphoneActivity activity,
			final Context context,
			final int textViewResourceId,
			final List<ProviderListItem> objects) {
		// The given textViewResourceId is ignored. getView inflates post_provider_item instead of
		// this layout.
		super(context, android.R.layout.simple_list_item_1, objects);
		this.activity = activity;
	}
	
	
	@Override
	public final View getView(
			final int position, final View convertView, final ViewGroup parent) {
		View view = convertView;
		// Rows are recycled, so every field below is rebound and no state carries over from an
		// earlier position.
		if (view == null) {
			view = LayoutInflater.from(getContext()).inflate(
					R.layout.post_provider_item, null);
			
		}
		final TextView textView = (TextView) 
			view.findViewById(R.id.post_share_button_text);
		final ImageView imageView = (ImageView) 
		  	view.findViewById(R.id.post_image_view);
		final CompoundButton checkBox = (CompoundButton) 
			view.findViewById(R.id.post_provider_checkbox);
		textView.setText(getItem(position).label);
		imageView.setImageResource(getItem(position).iconResource);
		// The checkbox reflects postData, not the list, in the same way
		// ProviderListItemClickListener decides the toggle.
		checkBox.setChecked(
				activity.postData.getSelectedProviders().contains(
						getItem(position).providerId));
		// Row 3 is the share-through-another-app entry and gets no checkbox. The else branch
		// restores the checkbox on recycled views.
		if (position == 3) { 
			checkBox.setVisibility(View.GONE);
		} else {
			checkBox.setVisibility(View.VISIBLE);
		}
		
		return view;
	}
	
}
