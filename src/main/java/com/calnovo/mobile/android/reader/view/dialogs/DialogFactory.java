/*
 * Builds the app's message dialogs. Each build method picks a title, message, buttons and
 * listeners, feeds them into one shared DialogBuilder and returns the created MessageDialog, which
 * callers show through a PausableDialogHost. Because the builder is shared and never reset, a
 * value set by one build (layout, customizer, a negative button) stays for later builds on the
 * same factory unless a later build overwrites it. The preference dialog keeps its checkbox state
 * in checkboxState, so a dialog rebuilt from the same factory shows that state again. Listeners
 * and customizers receive the factory and reach that state through it.
 */
package com.calnovo.mobile.android.reader.view.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;

import com.calnovo.mobile.android.reader.App;
import com.calnovo.mobile.android.reader.R;
import com.calnovo.mobile.android.reader.api.ErrorInfo;
import com.calnovo.mobile.android.reader.content.Entitlement;
import com.calnovo.mobile.android.reader.view.HelpActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressWarnings("deprecation")
public final class DialogFactory {
    /**
     * Used by {@link PreferenceCheckboxInitializer} to remember the state of
     * "don't show these" checkbox.
     */
    Boolean checkboxState = null;
    private final DialogBuilder builder;
    final Context context;

    public DialogFactory(Context context) {
        this.context = context;
        this.builder = new DialogBuilder(context);
    }

    public final MessageDialog buildDatedDialog(OnClickListener onClickListener,
            OnClickListener onCancelListener, String magazineTitle, Date issueCover) {
        // Month abbreviation and four-digit year in the default locale; the title and formatted
        // date join with a space into the single argument of the message format string.
        SimpleDateFormat sdf = new SimpleDateFormat("MMM yyyy");
        String message = this.context.getString(R.string.dated_tab_message);

        this.builder.setTitleRes(R.string.dated_tab_title)
                .setMessage(String.format(message, magazineTitle + " " + sdf.format(issueCover)))
                .setPositiveButton(R.string.generic_btn_continue, onClickListener)
                .setNegativeButton(R.string.generic_btn_cancel, onCancelListener);
        return this.builder.create();
    }

    /**
     * Same flow as buildDatedDialog, but with the notice title and message strings.
     */
    public final MessageDialog buildDatedNoticeDialog(OnClickListener onClickListener,
            OnClickListener onCancelListener, String magazineTitle, Date issueCover) {
        SimpleDateFormat sdf = new SimpleDateFormat("MMM yyyy");
        String message = this.context.getString(R.string.dialog_dated_tab_message);

        this.builder.setTitleRes(R.string.dialog_dated_title)
                .setMessage(String.format(message, magazineTitle + " " + sdf.format(issueCover)))
                .setPositiveButton(R.string.generic_btn_continue, onClickListener)
                .setNegativeButton(R.string.generic_btn_cancel, onCancelListener);
        return this.builder.create();
    }

    public final MessageDialog buildConfirmDialog(OnClickListener onClickListener,
            OnClickListener onCancelListener) {
        String message = this.context.getString(R.string.dialog_confirm_message);

        this.builder.setTitleRes(R.string.dialog_confirm_title).setMessage(message)
                .setPositiveButton(R.string.generic_btn_continue, onClickListener)
                .setNegativeButton(R.string.generic_btn_cancel, onCancelListener);
        return this.builder.create();
    }

    public final MessageDialog buildAltConfirmDialog(OnClickListener onClickListener,
            OnClickListener onCancelListener) {
        String message = this.context.getString(R.string.dialog_alt_confirm_message);

        // Reuses the dated dialog title with the alternate confirm message.
        this.builder.setTitleRes(R.string.dialog_dated_title).setMessage(message)
                .setPositiveButton(R.string.generic_btn_continue, onClickListener)
                .setNegativeButton(R.string.generic_btn_cancel, onCancelListener);
        return this.builder.create();
    }

    public final MessageDialog buildPromptDialog(OnClickListener onClickListener,
            OnClickListener onCancelListener) {
        this.builder.setTitleRes(R.string.dialog_prompt_title)
                .setMessageRes(R.string.dialog_prompt_message)
                .setPositiveButton(R.string.generic_btn_ok, onClickListener)
                .setNegativeButton(R.string.generic_btn_cancel, onCancelListener);
        return this.builder.create();
    }

    /**
     * Sets no title and no negative button, so those keep whatever values an earlier build left in
     * the shared builder, if any.
     */
    public final MessageDialog buildSingleActionDialog(OnClickListener onClickListener) {
        this.builder.setMessageRes(R.string.dialog_single_message).setPositiveButton(
                R.string.generic_btn_ok, onClickListener);
        return this.builder.create();
    }

    /**
     * The argument is divided by 1048576 with integer division before formatting, so 52428800
     * gives 50 and anything under 1048576 gives 0.
     */
    public final MessageDialog buildLowStorageDialog(long availableSpaceMb) {
        String message = String.format(this.context.getString(R.string.dialog_error_message_01),
                new Object[] {Long.valueOf(availableSpaceMb / 1048576L)});

        // Uses the negative slot, labelled OK, with a listener that only cancels.
        this.builder.setTitleRes(R.string.dialog_error_title_01).setMessage(message)
                .setDefaultNegativeButton(R.string.generic_btn_ok, new CancelClickListener());
        return this.builder.create();
    }

    public final MessageDialog buildDefaultErrorDialog() {
        // String.format with no arguments still parses the format string, so a literal percent
        // sign in the resource needs escaping.
        String message = String.format(this.context.getString(R.string.dialog_error_message_05));

        this.builder.setTitleRes(R.string.dialog_error_title_04).setMessage(message)
                .setDefaultNegativeButton(R.string.generic_btn_ok, new CancelClickListener());
        return this.builder.create();
    }

    public final MessageDialog buildGenericErrorDialog() {
        String message = String.format(this.context.getString(R.string.dialog_error_message_03));

        this.builder.setTitleRes(R.string.dialog_error_title_03).setMessage(message)
                .setDefaultNegativeButton(R.string.generic_btn_ok, new CancelClickListener());
        return this.builder.create();
    }

    public final MessageDialog buildCheckboxConfirmDialog() {
        // One LogoutClickListener serves both buttons; PositiveClickListener passes BUTTON1 and
        // NegativeClickListener passes BUTTON2 as the id, so the id it receives differs by button.
        OnClickListener listener = new LogoutClickListener(this, (byte) 0);

        this.builder.setTitleRes(R.string.dialog_logout_dont_ask_title)
                .setMessageRes(R.string.dialog_logout_dont_ask_message)
                .setPositiveButton(R.string.generic_btn_confirm, listener)
                .setNegativeButton(R.string.generic_btn_cancel, listener);
        return this.builder.create();
    }

    public final MessageDialog buildInfoDialog() {
        // The dialog from buildCustomOkDialog, with a listener that only cancels.
        return buildCustomOkDialog(new CancelClickListener());
    }

    public final MessageDialog buildCustomOkDialog(OnClickListener onClickListener) {
        // The single positive button carries the cancel label.
        this.builder.setTitleRes(R.string.dialog_error_title_03)
                .setMessageRes(R.string.dialog_error_message_09)
                .setPositiveButton(R.string.generic_btn_cancel, onClickListener);
        return this.builder.create();
    }

    /**
     * Shows the raw status, error code and details of the ErrorInfo in a fixed English message;
     * getMessage supplies the error code and getDetails the message text.
     */
    public final MessageDialog buildServiceErrorDialog(ErrorInfo errorInfo) {
        OnClickListener onClickListener = new CancelClickListener();
        int status = errorInfo.getCode();
        String errorCode = errorInfo.getMessage();
        String errorMessage = errorInfo.getDetails();
        this.builder
                .setTitleRes(R.string.dialog_error_title_03)
                .setMessage(
                        "Service reponse returned the following error: status=" + status
                                + ", error code=" + errorCode + ", error message=" + errorMessage)
                .setPositiveButton(R.string.generic_btn_cancel, onClickListener);
        return this.builder.create();
    }

    /**
     * Parameters come as message then title, while buildResourceListenerDialog takes title then
     * message; the call swaps them back.
     */
    public final MessageDialog buildResourceDialog(int messageResId, int titleResId) {
        return buildResourceListenerDialog(titleResId, messageResId, new CancelClickListener());
    }

    public final MessageDialog buildUnknownErrorDialog() {
        return buildResourceDialog(R.string.dialog_error_message_07, R.string.dialog_error_title_07);
    }

    /**
     * Build and return resource dialog whose button resets the library's dialog flag.
     */
    public final MessageDialog buildResourceMessageDialog(int messageResId) {
        // Message text is read through the application context, not this factory's context.
        return buildMessageDialog(R.string.dialog_error_title_03, App.getContext()
                .getResources().getString(messageResId), new LibraryDismissListener(this));
    }

    public final MessageDialog buildCancelableErrorDialog(int messageResId) {
        // OK cancels the dialog and then opens the welcome screen; the cancel listener set below
        // covers the back key and outside touches, which also start the welcome screen.
        MessageDialog dialog = buildResourceListenerDialog(R.string.dialog_error_title_03,
                messageResId, new OpenLinkListener(this));

        dialog.setOnCancelListener(new OpenLinkCancelListener(this));
        return dialog;
    }

    public final MessageDialog buildResourceListenerDialog(int titleResId, int messageResId,
            OnClickListener onClickListener) {
        // Resolves the message through the application context and delegates to buildMessageDialog
        // with an OK button.
        return buildMessageDialog(titleResId, App.getContext().getResources()
                .getString(messageResId), onClickListener);
    }

    /**
     * Common path for single-button dialogs: a title resource, message text and an OK button bound
     * to the given listener.
     */
    private MessageDialog buildMessageDialog(int titleResId, String message,
            OnClickListener onClickListener) {
        this.builder.setTitleRes(titleResId).setMessage(message)
                .setPositiveButton(R.string.generic_btn_ok, onClickListener);
        return this.builder.create();
    }

    /**
     * Sets up a dialog whose body is a checkbox layout filled in by OptionalCheckboxInitializer. A
     * null positive listener gives a Close button that only cancels. A null cancel listener leaves
     * the negative button as the builder already had it. checkboxMessage is a layout resource that
     * the customizer inflates into a stub, and message goes to that customizer rather than to the
     * builder.
     */
    private MessageDialog buildTwoButtonDialog(int checkboxMessage, int title, String message,
            int positiveText, OnClickListener onClickListener, int negativeText,
            OnClickListener cancelListener) {
        if (onClickListener != null) {
            this.builder.setTitleRes(title).setPositiveButton(positiveText, onClickListener);
        } else {
            this.builder.setTitleRes(title).setPositiveButton(R.string.generic_btn_close,
                    new CancelClickListener());
        }
        if (cancelListener != null) {
            this.builder.setNegativeButton(negativeText, cancelListener);
        }
        this.builder.setLayoutRes(R.layout.optional_checkbox);
        this.builder.setCustomizer(new OptionalCheckboxInitializer(this, checkboxMessage,
                message));
        return this.builder.create();
    }

    private MessageDialog buildOptionalDialog(int checkboxMessage, TooltipType tooltipType,
            int title, String message, OnClickListener onClickListener, int negativeText,
            OnClickListener cancelListener) {
        // positiveText is always the Close label on this path.
        return buildTwoButtonDialog(checkboxMessage, title, message, R.string.generic_btn_close,
                onClickListener, negativeText, cancelListener);
    }

    public final MessageDialog buildStandardDialog(TooltipType tooltipType, int checkboxMessage,
            int title, int negativeText, OnClickListener cancelListener) {
        // Passes a null message and a null positive listener, so buildTwoButtonDialog gives a
        // Close button that only cancels; the prompt title and the first error button label are
        // fixed.
        return buildOptionalDialog(title, tooltipType, R.string.dialog_prompt_title, null, null,
                R.string.dialog_error_btn_01, cancelListener);
    }

    public final MessageDialog buildLayoutDialog(TooltipType tooltipType, int title,
            String message, int positiveText, OnClickListener onClickListener, int negativeText,
            OnClickListener cancelListener) {
        // Uses the web body layout, so the customizer writes message into its text view; the title
        // is fixed to the prompt title, and the buttons use the website and close labels.
        return buildTwoButtonDialog(R.layout.dialog_optional_body_web, R.string.dialog_prompt_title,
                message, R.string.generic_btn_go_to_website, onClickListener,
                R.string.web_dialog_btn_close, cancelListener);
    }

    public final MessageDialog buildLayoutTextDialog(TooltipType tooltipType, int title,
            String message, OnClickListener onClickListener, int negativeText,
            OnClickListener cancelListener) {
        // Same web body layout, but routed through buildOptionalDialog, so the positive label is
        // Close rather than the website label.
        return buildOptionalDialog(R.layout.dialog_optional_body_web, tooltipType,
                R.string.dialog_prompt_title, message, onClickListener,
                R.string.dialog_error_btn_01, cancelListener);
    }

    /**
     * Returns a plain indeterminate ProgressDialog that back can cancel; it is not a
     * MessageDialog, so it is shown with show() directly.
     */
    public static Dialog buildProgressDialog(Activity activity) {
        Dialog dialog = new ProgressDialog(activity);
        ((ProgressDialog) dialog).setMessage(activity.getString(R.string.error_progress_dialog));
        ((ProgressDialog) dialog).setIndeterminate(true);
        dialog.setCancelable(true);
        return dialog;
    }

    /**
     * The retry, notice and action dialogs differ only in message and listener; each has one
     * positive button with the cancel label.
     */
    public final MessageDialog buildRetryDialog() {
        this.builder.setTitleRes(R.string.dialog_error_title_03)
                .setMessageRes(R.string.dialog_error_message_02)
                .setPositiveButton(R.string.generic_btn_cancel, new CancelClickListener());
        return this.builder.create();
    }

    public final MessageDialog buildNoticeDialog() {
        this.builder.setTitleRes(R.string.dialog_error_title_03)
                .setMessageRes(R.string.dialog_error_message_10)
                .setPositiveButton(R.string.generic_btn_cancel, new CancelClickListener());
        return this.builder.create();
    }

    public final MessageDialog buildActionDialog(OnClickListener onClickListener) {
        this.builder.setTitleRes(R.string.dialog_error_title_03)
                .setMessageRes(R.string.dialog_error_message_04)
                .setPositiveButton(R.string.generic_btn_cancel, onClickListener);
        return this.builder.create();
    }

    /**
     * The activity goes only to the button listener; the dialog itself is created with the factory
     * context.
     */
    public final MessageDialog buildLinkDialog(Activity activity) {
        this.builder
                .setTitleRes(R.string.dialog_error_title_03)
                .setMessageRes(R.string.dialog_open_link)
                .setPositiveButton(R.string.generic_btn_ok,
                        new DismissAndFinishClickListener(this, activity));
        return this.builder.create();
    }

    /**
     * Same as buildLinkDialog, but the button listener also receives the entitlement.
     */
    public final MessageDialog buildItemDialog(Activity activity, Entitlement ent) {
        this.builder
                .setTitleRes(R.string.dialog_error_title_03)
                .setMessageRes(R.string.dialog_open_link)
                .setPositiveButton(R.string.generic_btn_ok,
                        new ConfirmAndFinishClickListener(this, activity, ent));
        return this.builder.create();
    }

    public final void openHelp() {
        Intent intent = new Intent(this.context, HelpActivity.class);
        this.context.startActivity(intent);
    }

    /**
     * Build and return preferences layout dialog.
     */
    public final MessageDialog buildPreferenceDialog() {
        // The customizer restores the checkbox from checkboxState, falls back to the saved tooltip
        // preference, and wires up the panel and change listeners.
        this.builder.setLayoutRes(R.layout.dialog_auto_tooltip_delete_saved)
                .setTitleRes(R.string.dialog_tips_title)
                .setNegativeButton(R.string.generic_btn_cancel, new CancelClickListener())
                .setPositiveButton(R.string.generic_btn_ok, new TooltipCheckboxClickListener())
                .setCustomizer(new PreferenceCheckboxInitializer(this));
        return this.builder.create();
    }
}
