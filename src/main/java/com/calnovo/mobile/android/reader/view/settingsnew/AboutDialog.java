package com.calnovo.mobile.android.reader.view.settingsnew;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.calnovo.mobile.android.reader.R;
import com.calnovo.mobile.android.reader.view.settingsnew.ConfigLoadListener;
import com.calnovo.mobile.android.reader.session.SessionManager;

import java.util.Calendar;

public final class AboutDialog
extends CachedDialog {


    /**
     * Built once in the constructor and handed to the dialog, so every showing of the cached
     * dialog reuses the same listener instances.
     */
    private DialogInterface.OnShowListener showListener;
    private DialogInterface.OnDismissListener dismissListener;
    private View.OnClickListener linkClickListener;
    ConfigLoadListener updateListener;


    public AboutDialog() {
        showListener = new DialogShowListener(this);
        dismissListener = new DialogDismissListener(this);
        linkClickListener = new SubmitClickListener(this);
        updateListener = new ConfigLoadListener(this);
    }


    @Override
    protected final AlertDialog createDialog(final Context context) {
        /*
		 * Build the dialog
		 */
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.settings_about_dialog_title);
        builder.setView(LayoutInflater.from(context).inflate(R.layout.settings_dialog_about, null));
        // A null listener still gives an OK button, and tapping it just closes the dialog.
        builder.setPositiveButton(android.R.string.ok, null);
        // create it and add listeners
        AlertDialog dialog = builder.create();
        dialog.setOnShowListener(showListener);
        dialog.setOnDismissListener(dismissListener);
        return dialog;
    }


    // dynamic UI creation for the links
    final void showLinks() {
        final Activity activity = dialog.getOwnerActivity();

        // create and populate the view
        TextView updateView = (TextView) dialog.findViewById(R.id.links_update);
        updateView.setOnClickListener(linkClickListener);
        // Wrapping the label in u tags underlines it so it reads as a link; taps on it go to
        // linkClickListener.
        updateView.setText(Html.fromHtml("<u>" + activity.getString(R.string.settings_about_dialog_update)
                + "</u>"));

        TextView cpView = (TextView) dialog.findViewById(R.id.copyright_view);
        // The year comes from the device clock when this runs. It sits directly after the rights
        // text, and a space separates it from the company name.
        cpView.setText(activity.getString(R.string.settings_about_dialog_rightsreserved)
                + Calendar.getInstance().get(Calendar.YEAR) + " "
                + activity.getString(R.string.settings_about_dialog_company));
    }


    // open the update link
    final void openUpdateUrl() {
        String url = SessionManager.getInstance().getConfig().marketUrl;

        // The action string equals Intent.ACTION_VIEW, so the system picks an app able to open the
        // market URL.
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
        Activity activity = dialog.getOwnerActivity();
        activity.startActivity(intent);
    }


}
