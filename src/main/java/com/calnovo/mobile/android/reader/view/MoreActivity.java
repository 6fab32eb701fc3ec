/*
 * Settings-style menu screen. Each resume rebinds its four rows to one shared click listener and
 * shows the current user's display name. The sign-out row's text color follows whether a user is
 * signed in. A cancelled result for request code 4 sends the user to the splash screen.
 */
package com.calnovo.mobile.android.reader.view;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.calnovo.mobile.android.reader.ActivityIntents;
import com.calnovo.mobile.android.reader.R;
import com.calnovo.mobile.android.reader.session.SessionManager;

public final class MoreActivity extends BaseActivity
{
	private final Handler handler = new MoreMessageHandler(this);
	private final View.OnClickListener itemClickListener = new MoreClickListener(this);
	
	@Override
	protected final void onResume()
	{
		super.onResume();
		
		// All four rows share one listener, which has to tell them apart by view.
		int[] items = new int[] { R.id.btnMoreSendFeedback, R.id.btnMoreManagePreferences, R.id.btnMoreLegalNotices, R.id.btnMoreLogOut };

		for (int i = 0; i < items.length; i++)
		{
			TextView textView = (TextView) findViewById(items[i]);
			textView.setOnClickListener(itemClickListener);
		}

		TextView nameTextView = (TextView) findViewById(R.id.TextView11);

		// Any exception while reading the display name, such as when there is no current user, is
		// printed and the name view keeps its layout text.
		try
		{
			String displayName = SessionManager.getInstance().getCurrentUser().getDisplayName();
			nameTextView.setText(displayName);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		TextView registerAccount = (TextView) findViewById(R.id.btnMoreLogOut);
		if (registerAccount != null)
		{
			boolean loggedIn = SessionManager.getInstance().hasCurrentUser();
			// Signed-out users see the sign-out row in gray. Signed-in users get the sign-in color
			// state list.
			if (!loggedIn)
			{
				registerAccount.setTextColor(Color.GRAY);
			}
			else
			{
				registerAccount.setTextColor(getResources().getColorStateList(R.color.more_item_signin));
			}
		}

	}

	@Override
	protected final void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		super.onActivityResult(requestCode, resultCode, intent);
		// Only request code 4 is acted on; a cancelled result there starts the splash screen.
		switch (requestCode)
		{
		case 4:
			if (resultCode == RESULT_CANCELED) startActivity(ActivityIntents.splashScreenIntent);
			break;
		}
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more);

		getActionBar().setTitle(R.string.more_title);

		// Called once after the layout and title are set.
		attachModules();
	}

}
