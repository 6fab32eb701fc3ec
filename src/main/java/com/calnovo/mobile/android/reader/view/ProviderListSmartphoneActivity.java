/*
 * Share screen that lists social providers and an email option. It carries the ShareContent passed
 * in the post_id extra. The list, the close button and the social login callback each go to helper
 * classes constructed with this activity. A successful result for request code 0 closes the
 * screen.
 */
package com.calnovo.mobile.android.reader.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.calnovo.mobile.android.reader.R;
import com.calnovo.mobile.android.reader.gigya.ShareContent;
import com.calnovo.mobile.android.reader.gigya.callback.LoginCallback;
import com.calnovo.mobile.android.reader.session.HomeMessageHandler;

import java.util.ArrayList;
import java.util.List;

public class ProviderListSmartphoneActivity extends BaseActivity 
{	
	/**
	 * Static, so one handler is shared by every instance of this screen.
	 */
	static HomeMessageHandler providerCallback = new ProviderListMessageHandler();
	ListView providerList;
	List providers;
	View closeButton;
	ShareContent postData;
	
	AdapterView.OnItemClickListener itemClickListener = new ProviderListItemClickListener(this);	
	private View.OnClickListener clickListener = new ProviderListShareClickListener(this);
	LoginCallback socialListener = new ProviderListSocialListener(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.providerlist);
		setTitle(R.string.social_share);
		providerList = (ListView)findViewById(R.id.list);
		
		closeButton = findViewById(R.id.closeherebtn);
		
		providers = new ArrayList();
		providers.add(new ProviderListItem(this, getString(R.string.facebook), R.drawable.fb, "facebook"));
		providers.add(new ProviderListItem(this, getString(R.string.twitter), R.drawable.twitter, "twitter"));
		providers.add(new ProviderListItem(this, getString(R.string.gigya_linked_in), R.drawable.linked_in, "linkedin"));
		// The email row has a null provider key, unlike the three social network rows.
		providers.add(new ProviderListItem(this, getString(R.string.gigya_email), R.drawable.linked, null));

		providerList.setAdapter(new ProviderListAdapter(this, this, android.R.layout.simple_list_item_1, providers));
		providerList.setOnItemClickListener(itemClickListener);
		
		closeButton.setOnClickListener(clickListener);
		
		// Null when the launching intent has no post_id extra.
		postData = (ShareContent)getIntent().getSerializableExtra("post_id");
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		// Only an OK result for request 0 closes the screen; other results are ignored.
		if (requestCode == 0 && resultCode == RESULT_OK)
		{
			finish();
		}
	}
}
