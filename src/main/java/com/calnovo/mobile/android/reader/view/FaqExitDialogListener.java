package com.calnovo.mobile.android.reader.view;

import android.content.DialogInterface;

final class FaqExitDialogListener implements DialogInterface.OnClickListener {
	FaqExitDialogListener(FAQActivity$3 activity) {
		this.faqActivity3 = activity;
	}
	
	final FAQActivity$3 faqActivity3;

	@Override
	public final void onClick(DialogInterface dialog, int id) {
		// The dialog is dismissed before the outer activity finishes.
		dialog.dismiss();
		faqActivity3.activity.finish();
	}
}
