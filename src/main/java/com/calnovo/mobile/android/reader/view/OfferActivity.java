/*
 * Offer screen with an image and two buttons. Once the window has focus and the image has its
 * measured size, the buttons are sized and placed by scaling fixed design coordinates to that
 * size. The placement reruns only on the first focus gain or after the orientation changes, which
 * is tracked in sizeCalculated and isLandscape. The primary and secondary buttons go to their own
 * click listeners, which can close the screen with dismiss or move on with continueToApp.
 */
package com.calnovo.mobile.android.reader.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.calnovo.mobile.android.reader.ActivityIntents;
import com.calnovo.mobile.android.reader.App;
import com.calnovo.mobile.android.reader.DeviceInfo;
import com.calnovo.mobile.android.reader.R;
import com.calnovo.mobile.android.reader.navigation.Navigator;
import com.calnovo.mobile.android.reader.session.SessionManager;

public class OfferActivity extends BaseActivity
{
	private static final String logTag = OfferActivity.class.getSimpleName();
	/**
	 * Together with isLandscape, records which orientation the buttons were last laid out for.
	 */
	private boolean sizeCalculated = false;
	private boolean isLandscape; 

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		if (DeviceInfo.isTablet())
		{
			setContentView(R.layout.offer_tablet);	
		}
		else
		{
			setContentView(R.layout.offer);
		}

		findViewById(R.id.offerPrimaryButton).setOnClickListener(new OfferPrimaryClickListener(this));		
		findViewById(R.id.offerSecondaryButton).setOnClickListener(new OfferSecondaryClickListener(this));
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		// Layout is done on focus gain, when the views have been measured and report real sizes.
		if (hasFocus)
		{
			boolean curLand = Navigator.isLandscape();
			if (sizeCalculated == false || isLandscape != curLand)
			{
				sizeCalculated = true;
				isLandscape = curLand;
				
				View primaryButton = findViewById(R.id.offerPrimaryButton);
				View secondaryButton = findViewById(R.id.offerSecondaryButton);
				View offerImage = findViewById(R.id.offerImage);
				
				// sizeCalculated is already true here, so a missing view means no layout until the
				// orientation changes.
				if (offerImage == null || primaryButton == null || secondaryButton == null)
				{
					return;
				}

				int h = offerImage.getHeight();
				int w = offerImage.getWidth();				
				
				int primaryButtonTopMargin = 0;
				int primaryButtonLeftMargin = 0;
				
				int secondaryButtonTopMargin = 0;
				int secondaryButtonLeftMargin = 0;
				
				float horizontalScale;
				float verticalScale;
				
				// Design frames: tablets use 1280x768 landscape or 768x1280 portrait, and phones
				// use 854x480 or 480x854. Each scale is the measured size over the frame size, and
				// coordinates are multiplied by it. For a phone in portrait with a 720x1281 image
				// both scales are 1.5, giving a primary top margin of round(612*1.5) = 918, a
				// secondary top of 1134 and a secondary left of 192.
				if (DeviceInfo.isTablet())
				{					
					if (isLandscape)
					{
						horizontalScale = w / 1280f;
						verticalScale = h / 768f;						
						primaryButtonTopMargin = Math.round(478f * verticalScale);
						primaryButtonLeftMargin = Math.round(892f * horizontalScale);
						
						secondaryButtonTopMargin = Math.round(682f * verticalScale);
						secondaryButtonLeftMargin = Math.round(930f * horizontalScale);
					}
					else
					{
						// In portrait the primary left margin stays 0 because the button is
						// centered horizontally below.
						horizontalScale = w / 768f;
						verticalScale = h / 1280f;						
						primaryButtonTopMargin = Math.round(935f * verticalScale);
						secondaryButtonTopMargin = Math.round(1105f * verticalScale);
						secondaryButtonLeftMargin = Math.round(248f * horizontalScale);
					}			
				}
				else
				{
					if (isLandscape)
					{
						horizontalScale = w / 854f;
						verticalScale = h / 480f;						
						primaryButtonTopMargin = Math.round(286f * verticalScale);
						primaryButtonLeftMargin = Math.round( 574f * horizontalScale);
						
						secondaryButtonTopMargin = Math.round(406f * verticalScale);
						secondaryButtonLeftMargin = Math.round(584f * horizontalScale);
					}
					else
					{
						horizontalScale = w / 480f;
						verticalScale = h / 854f;						
						primaryButtonTopMargin = Math.round(612f * verticalScale);
						secondaryButtonTopMargin = Math.round(756f * verticalScale);						
						secondaryButtonLeftMargin = Math.round(128f * horizontalScale);
					}
				}
				
				// Phone button sizes; the tablet block below replaces all four.
				int primaryButtonWidth = Math.round(241f * horizontalScale);
				int primaryButtonheight = Math.round(94f * verticalScale);		
				int secondaryButtonWidth = Math.round(84f * horizontalScale);
				int secondaryButtonheight = Math.round(26f * verticalScale);				
				
				if (DeviceInfo.isTablet())
				{
					primaryButtonWidth = Math.round(345f * horizontalScale);
					primaryButtonheight = Math.round(130f * verticalScale);
					secondaryButtonWidth = Math.round(99f * horizontalScale);
					secondaryButtonheight = Math.round(33f * verticalScale);					
				}
				
				// Starts from a copy of the current params and keeps only the computed size and
				// margins, with margins measured from the parent's top.
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(primaryButton.getLayoutParams());
				params.width = primaryButtonWidth;
				params.height = primaryButtonheight;
				params.setMargins(primaryButtonLeftMargin, primaryButtonTopMargin, 0, 0);
				
				params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				if (!isLandscape)
				{
					params.addRule(RelativeLayout.CENTER_HORIZONTAL);
				}
				primaryButton.setLayoutParams(params);			
							
				params = new RelativeLayout.LayoutParams(secondaryButton.getLayoutParams());
				params.width = secondaryButtonWidth;
				params.height = secondaryButtonheight;
				
				params.setMargins(secondaryButtonLeftMargin, secondaryButtonTopMargin, 0, 0);
				params.addRule(RelativeLayout.ALIGN_PARENT_TOP);					
				secondaryButton.setLayoutParams(params);			

			}
		}
	}

	/**
	 * Closes the screen with a fade transition.
	 */
	public final void dismiss()
	{
		overridePendingTransition(R.anim.fadein, R.anim.fadeout);
		finish();
	}
	
	public final void continueToApp()
	{
		// Resets the view state to its default before opening the shop buy page and closing this
		// screen.
		ViewState.setDefault();
		Intent i = ActivityIntents.getShopBuyPageIntent();
		startActivity(i);
		overridePendingTransition(R.anim.fadein, R.anim.fadeout);        
		finish();
	}
	
	public final static boolean isCarrierPreloadedReader()
	{
		// True only when no user is signed in and the resolved application name equals the fixed
		// name string, ignoring case.
		return (SessionManager.getInstance().getCurrentUser() == null && ((App)App.getContext()).resolveApplicationName(true).equalsIgnoreCase("Example Carrier Preloaded Reader"));
	}
}
