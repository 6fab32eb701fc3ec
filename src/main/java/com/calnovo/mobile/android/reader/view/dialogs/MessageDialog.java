/*
 * Dialog that is filled in once through bindViews, called from DialogBuilder.create, and shown
 * only through a PausableDialogHost. bindViews picks the alert or grid layout from the app's
 * layout mode and sets the title. It labels or hides the two buttons, puts in either the message
 * text or an inflated custom layout, and then runs the customizer. Button clicks go through
 * PositiveClickListener and NegativeClickListener, which call the stored DialogInterface listeners
 * with this dialog and a button id.
 */
package com.calnovo.mobile.android.reader.view.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.calnovo.mobile.android.reader.App;
import com.calnovo.mobile.android.reader.R;
import com.calnovo.mobile.android.reader.view.DialogRegistrar;
import com.calnovo.mobile.android.reader.view.PausableDialogHost;

/**
 * Dialog with a title, a message or custom layout, and up to two buttons.
 */
public final class MessageDialog extends Dialog {
    /**
     * Called after the views have been bound.
     */
    private final DialogRegistrar customizer;
    private final String title;
    private final String message;
    private final Integer positiveButtonRes;
    private final Integer negativeButtonRes;
    private final Integer layoutRes;

    /**
     * Called when the OK button is clicked.
     */
    final OnClickListener positiveListener;

    /**
     * Called when the cancel button is clicked.
     */
    final OnClickListener negativeListener;

    /**
     * Constructor called from DialogBuilder.
     */
    MessageDialog(final Context context,
            final String title,
            final String message,
            final Integer positiveButtonRes,
            final Integer negativeButtonRes,
            final Integer layoutRes,
            final OnClickListener positiveListener,
            final OnClickListener negativeListener,
            final DialogRegistrar customizer
            ) {
        // Every instance uses the transparent theme; the fields below feed only bindViews.
        super(context, R.style.Theme_transparent);
        this.title = title;
        this.message = message;
        this.positiveButtonRes = positiveButtonRes;
        this.negativeButtonRes = negativeButtonRes;
        this.positiveListener = positiveListener;
        this.negativeListener = negativeListener;
        this.layoutRes = layoutRes;
        this.customizer = customizer;
    }

    /**
     * Showing directly is not supported; use {@link #showWhenActive(PausableDialogHost)}.
     */
    @Override
    public final void show() {
        // Any direct show call fails, so every visible instance has gone through registration with
        // its host.
        throw new UnsupportedOperationException();
    }

  /**
     * Registers this dialog with the host and shows it, unless the host is null or paused.
     */
    public final void showWhenActive(PausableDialogHost pausableDialogActivity) {
        // With a null or paused host the dialog is neither registered nor shown; the
        // getClass().getName() calls have no effect.
        if (pausableDialogActivity == null) {
            getClass().getName();
        } else if (pausableDialogActivity.isPaused()) {
            getClass().getName();
        } else {
            // Registration comes before super.show, so the host already knows about the dialog
            // when it becomes visible.
            pausableDialogActivity.registerDialog(this);
            super.show();
        }
    }

    /**
     * Same as {@link #showWhenActive(PausableDialogHost)}.
     */
    public final void show(PausableDialogHost host) {
        showWhenActive(host);
    }

    /**
     * Same as {@link #showWhenActive(PausableDialogHost)}.
     */
    public final void buildProgressDialog(PausableDialogHost host) {
        showWhenActive(host);
    }

    static void bindViews(MessageDialog dialog) {
        // Any layout mode other than Grid, compared case-insensitively, uses the alert layout.
        if (!App.getLayoutMode().equalsIgnoreCase("Grid")) {
            dialog.setContentView(R.layout.dialog_alert);
        } else {
            dialog.setContentView(R.layout.dialog_grid);
        }
        ((TextView) dialog.findViewById(R.id.dialog_title)).setText(dialog.title);
        final Context context = dialog.getContext();
        if (dialog.positiveButtonRes != null) {
            final Button positiveButton = (Button) dialog.findViewById(R.id.ok);
            positiveButton.setText(context.getText(dialog.positiveButtonRes.intValue()));
            // A button with a label but no listener stays visible, with no click handler set here.
            if (dialog.positiveListener != null) {
                positiveButton.setOnClickListener(new PositiveClickListener(dialog));
            }
        } else {
            dialog.findViewById(R.id.ok).setVisibility(View.GONE);
        }
        if (dialog.negativeButtonRes != null) {
            final Button negativeButton = (Button) dialog.findViewById(R.id.cancel);
            negativeButton.setText(context.getText(dialog.negativeButtonRes.intValue()));
            if (dialog.negativeListener != null) {
                negativeButton.setOnClickListener(new NegativeClickListener(dialog));
            }
        } else {
            dialog.findViewById(R.id.cancel).setVisibility(View.GONE);
        }

        // Text wins over a custom layout: when both are set, only the message is shown and the
        // layout is not inflated. removeAllViews clears whatever the chosen layout placed in the
        // custom area before inflating.
        if (dialog.message != null) {
            ((TextView) dialog.findViewById(R.id.dialog_body)).setText(dialog.message);
        } else if (dialog.layoutRes != null) {
            ViewGroup v = (ViewGroup) dialog.findViewById(R.id.dialog_custom_area);
            v.removeAllViews();
            dialog.getLayoutInflater().inflate(dialog.layoutRes.intValue(), v);
        }

        // Runs last, after the content and buttons exist, so a customizer can find views from the
        // inflated custom layout.
        if (dialog.customizer != null) {
            dialog.customizer.onDialogRegistered(dialog);
        }
    }

    //Render dialog view
    public final void renderContent() {
       // Rebinds from the stored fields by calling setContentView again, which replaces the
       // earlier views and reruns the customizer.
       bindViews(this);
    }

}
