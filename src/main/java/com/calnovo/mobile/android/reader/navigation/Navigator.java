/*
 * Static helpers that move the user between screens: showing the sign-out confirmation and
 * starting the login, content, issue, link and subscription screens. They also fill URL
 * placeholders and read the orientation. Several cast the Context or host they receive to
 * Activity, so callers must pass an Activity.
 */
package com.calnovo.mobile.android.reader.navigation;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;

import com.calnovo.mobile.android.reader.ActivityIntents;
import com.calnovo.mobile.android.reader.App;
import com.calnovo.mobile.android.reader.content.Entitlement;
import com.calnovo.mobile.android.reader.loader.IssueController;
import com.calnovo.mobile.android.reader.loader.IssueEntry;
import com.calnovo.mobile.android.reader.session.SessionManager;
import com.calnovo.mobile.android.reader.view.BaseActivity;
import com.calnovo.mobile.android.reader.view.PausableDialogHost;
import com.calnovo.mobile.android.reader.view.dialogs.DialogFactory;
import com.calnovo.mobile.android.reader.view.dialogs.MessageDialog;

import java.util.HashMap;
import java.util.regex.Matcher;

/**
 * Navigation helper.
 */
public final class Navigator {

    public static void showSignOutDialog(Activity activity) {
        DialogFactory dialogFactory = new DialogFactory(activity);
        // Nothing is shown when no user is signed in. Only a BaseActivity gets its displayed flag
        // set and the listeners that clear it. The activity must also implement
        // PausableDialogHost, or the cast below fails.
        if (SessionManager.getInstance().getCurrentUser() != null) {
            final MessageDialog dialog = dialogFactory.buildCheckboxConfirmDialog();

            // guard against doing things to non-BaseActivities
            if (activity instanceof BaseActivity) {
                ((BaseActivity) activity).setIsSignOutDisplayed(true);
                dialog.setOnDismissListener(new SignOutDismissListener(activity));
                dialog.setOnCancelListener(new SignOutCancelListener(activity));
            }

            dialog.showWhenActive((PausableDialogHost) activity);
        }
    }

    public static boolean isLandscape() {
        Configuration config = App.getContext().getResources().getConfiguration();
        return config.orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static String fillPlaceholders(String rawBuyUrl, HashMap params) {
        String theUrl = rawBuyUrl;
        // Substitution runs only for non-empty params and a URL whose first '[' is past index 0.
        // Each key replaces just its first "[key]" occurrence, and values are quoted so '$' and
        // '\' stay literal. For example, "buy?u=[user]" with user "a@b" becomes "buy?u=a%40b",
        // since every '@' is then encoded. Keys and values must be Strings.
        if (params != null && params.size() > 0 && rawBuyUrl != null && rawBuyUrl.indexOf('[') > 0) {
            String key;
            String val;
            for (Object keyObj : params.keySet()) {
                key = (String) keyObj;
                val = (String) params.get(key);
                theUrl = theUrl.replaceFirst("\\[" + key + "\\]", Matcher.quoteReplacement(val));
            }
            theUrl = theUrl.replace("@", "%40");
        }
        return theUrl;
    }

    public static void startLogin(PausableDialogHost activity) {
        ((Activity) activity).startActivity(ActivityIntents.createLoginDefaultIntent());
    }

    public static void cancelNotification() {
        NotificationManager notificationManager =
                (NotificationManager) App.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(5840958);
    }

    public static void openContent(final Context context, final IssueEntry issue) {
        // Records the issue as the last entry before the screen that shows it starts.
        IssueController.getInstance().setLastEntry(issue);
        Intent intent = ActivityIntents.createExcerptBrowseIntent(issue);
        ((Activity) context).startActivity(intent);
    }

    public static void openSubscriptionPage() {
        Uri uri = Uri.parse(SessionManager.getInstance().getConfig().browseUrl);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // Needed because the intent starts from the application context rather than an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        App.getContext().startActivity(intent);
    }

    public static void openIssue(final Context context, final Entitlement entitlement) {
        // The calling activity is finished after the start, so it leaves the back stack.
        context.startActivity(ActivityIntents.createIssueBrowseDefaultIntent(entitlement.getPubId(),
                entitlement.getIssueId()));
        ((Activity) context).finish();
    }

    public static void openLink( final Context context, final String link) {
        context.startActivity(ActivityIntents.linkIntent(link));
    }
}
