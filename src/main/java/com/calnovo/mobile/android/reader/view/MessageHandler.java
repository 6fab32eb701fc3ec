package com.calnovo.mobile.android.reader.view;

import android.os.Handler;
import android.os.Message;

import com.calnovo.mobile.android.reader.DeviceInfo;
import com.calnovo.mobile.android.reader.R;
import com.calnovo.mobile.android.reader.navigation.Navigator;
import com.calnovo.mobile.android.reader.session.SessionManager;
import com.calnovo.mobile.android.reader.view.dialogs.DialogFactory;

/**
 * Handler used to process messages sent to the activity 
 * 
 */
final class MessageHandler extends Handler {

	/**
	 * Activity whose loadingState and pause flag decide what each message does.
	 */
	final BaseListActivity activity;
	
	MessageHandler(final BaseListActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void handleMessage(final Message messsage) {
		
		// Ignore messages while paused
		if(!this.activity.isPaused()) {
			
			// Get message information
			final int what = messsage.what;
			final int arg1 = messsage.arg1;
			
			// Messages that arrive while the activity is paused are dropped, not queued. Only 3000
			// and 3010 are handled here; any other what goes to the base Handler.
			switch(what) {
			
				// Continue the flow control
				case 3000:
					
					// Only states 0, 1, 3 and 6 act; any other state leaves the flow where it is.
					switch(this.activity.loadingState) {
					
						case 0:
							this.activity.openMainMenu();
							break;
						
						case 1:
							this.activity.showChoiceDialog();
							break;
							
						case 3:
							this.activity.openWebLink();
							break;
							
						case 6:
							Navigator.openSubscriptionPage();
							break;

						default:
							break;
					}
					break;
					
				// Show an error if one was given, then continue the flow control
				case 3010:

					// Check if we got an error
					if(arg1 >= 0) {
						// A negative arg1 means no error; otherwise arg1 is passed to the dialog
						// with the fixed resource id.
						new DialogFactory(this.activity).buildResourceListenerDialog(
								R.string.title_error, arg1,
								new ListErrorCancelClickListener(this)
						).showWhenActive(this.activity);
					}

					// If connected and a config is present, continue the flow control
					if(DeviceInfo.hasConnection() && SessionManager.getInstance().getConfig() != null) {
						
						// Continue the flow control
						switch(this.activity.loadingState) {
							// Unlike message 3000, state 1 has no case here, so no choice dialog
							// follows an error.
							case 0:
								this.activity.openMainMenu();
								break;
													
							case 3:
								this.activity.openWebLink();
								break;
								
							case 6:
								Navigator.openSubscriptionPage();
								break;

							default:
								break;
						}
					}	
					break;
					
				// Default callback
				default:
					super.handleMessage(messsage);
					break;
			}
		}
	}
}
