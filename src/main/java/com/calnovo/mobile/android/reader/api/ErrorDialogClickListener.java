/*
 * Dialog click handler that resets the API session and then closes the dialog; the dismiss runs in
 * finally, so a failed reset still closes it.
 */
package com.calnovo.mobile.android.reader.api;

import android.content.DialogInterface;

/**
 * Resets the API session and dismisses the dialog.
 */
/* package */ final class ErrorDialogClickListener implements DialogInterface.OnClickListener
{
	public ErrorDialogClickListener()
	{
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		try
		{
			ApiClient.resetSession();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			dialog.dismiss();
		}
	}
}
