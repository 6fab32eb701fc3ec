/*
 * Builds the rows of the newsstand picker, one per Newsstand in the list, each with its name, an
 * optional flag and a radio button marking the current choice. The radio state follows the
 * activity's pending selection when there is one, and otherwise the newsstand in the session
 * config.
 */
package com.calnovo.mobile.android.reader.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.calnovo.mobile.android.reader.App;
import com.calnovo.mobile.android.reader.R;
import com.calnovo.mobile.android.reader.api.model.Newsstand;
import com.calnovo.mobile.android.reader.session.SessionManager;

import java.util.List;

/**
 * List of Newsstands
 */
final class StoreListAdapter extends ArrayAdapter {
	
	final BaseActivity activity;
	
	StoreListAdapter (BaseActivity activity, Context context, int opt, int res, List list) {
		super(context, R.layout.newsstand_view, R.id.newsstand_name, list);
		this.activity = activity;
	}
	
	@Override
	public final View getView(int position, View view, ViewGroup viewgroup) {
		if (view == null) {
			LayoutInflater layoutinflater =
				(LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = layoutinflater.inflate(R.layout.newsstand_view, null);
		}
		TextView textview = (TextView) view.findViewById(R.id.newsstand_name);
		if (textview != null) {
			textview.setText(getNewsstandDisplayName(position));
		}
		ImageView imageview = (ImageView) view.findViewById(R.id.newsstand_icon);
		// A flag is set only for ids found in BaseActivity.mFlagMap, whose values are drawable
		// resource ids.
		if (imageview != null && BaseActivity.mFlagMap.containsKey(getNewsstand(position).getId())) {
			Resources resources = App.getContext().getResources();
			int flagResId = ((Integer) BaseActivity.mFlagMap.get(getNewsstand(position).getId())).intValue();
			Drawable drawable = resources.getDrawable(flagResId);
			imageview.setImageDrawable(drawable);
		}
		RadioButton radiobutton = (RadioButton) view.findViewById(R.id.newsstand_selected);
		if (radiobutton != null) {
			String id = getNewsstand(position).getId();
			String configNewsstandId = SessionManager.getInstance().getConfig().newsstandId;
			boolean checked;
			// mNewsStandId, set by StoreSelectListener, takes priority over the config's
			// newsstandId. Matching ignores case, so an item id "us" is checked when the selection
			// is "US".
			if (activity.mNewsStandId != null) {
				checked = id.equalsIgnoreCase(activity.mNewsStandId);
			} else {
				checked = id.equalsIgnoreCase(configNewsstandId);
			}
			radiobutton.setChecked(checked);
		}
		return view;
	}
	
	private Newsstand getNewsstand(int position) {
		// Items are cast to Newsstand, so the list must hold only Newsstand objects.
		return (Newsstand) getItem(position);
	}
	
	private String getNewsstandDisplayName(int position) {
		return getNewsstand(position).getDisplayName();
	}
}
