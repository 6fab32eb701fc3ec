/*
 * Handles the Gigya response to a socialize.publishUserAction share request, where the request
 * context carries the provider name. On success it shows a toast and sends a tracking event. The
 * event is built from the held ShareContent and, when a GigyaUser is stored, that user's birth
 * date, location and gender. On one of a fixed set of error codes it drops the provider from the
 * stored user, saves the user and starts connecting that provider again with the held login
 * callback and message handler. Any other error shows a failure toast, and responses for other
 * methods are ignored.
 */
package com.calnovo.mobile.android.reader.gigya.callback;

import android.widget.Toast;

import com.gigya.socialize.GSResponse;
import com.gigya.socialize.GSResponseListener;
import com.calnovo.mobile.android.reader.App;
import com.calnovo.mobile.android.reader.R;
import com.calnovo.mobile.android.reader.gigya.GigyaUser;
import com.calnovo.mobile.android.reader.gigya.ShareContent;
import com.calnovo.mobile.android.reader.session.HomeMessageHandler;
import com.calnovo.mobile.android.reader.analytics.EventAction;
import com.calnovo.mobile.android.reader.analytics.Section;
import com.calnovo.mobile.android.reader.analytics.TrackingEvent;
import com.calnovo.mobile.android.reader.view.BaseActivity;

public final class ActiveShareListener implements GSResponseListener {
    /**
     * The shared item, used only to fill the tracking event; the onGSResponse parameter of the
     * same name is the provider string, so this field must be read as this.context.
     */
    private ShareContent context;
    private HomeMessageHandler messageHandler;
    /**
     * Passed on to connectSocialProvider when a provider has to be connected again.
     */
    private LoginCallback loginCallback;

    public ActiveShareListener(ShareContent context, LoginCallback loginCallback, HomeMessageHandler messageHandler) {
        this.context = context;
        this.loginCallback = loginCallback;
        this.messageHandler = messageHandler;
    }

    @Override
    public void onGSResponse(String method, GSResponse response, Object context) {
        String tag = "method: " + method;
        tag = "response: " + response;

        // Only share responses are handled; the cast below assumes the request was made with the
        // provider name as its context object.
        if (method.equals("socialize.publishUserAction")) {
            String provider = (String) context;
            if (response.getErrorCode() == 0) {
                showToast(provider, true);
                // Reads the field, not the parameter, because the parameter named context holds
                // the provider.
                ShareContent shareContent = this.context;
                TrackingEvent event = new TrackingEvent("/sso/actions/" + provider + "/activeshare/",
                        "SSO Active Share", Section.SOCIAL, EventAction.VIEW);
                event.putParam("WT.conv", "SSO Active Share");
                event.putParam("WT.pn_fa", shareContent.getProductFamily());
                event.putParam("WT.pn_sku", shareContent.getProductSku());
                event.putParam("WT.z_excerpt_id", shareContent.getExcerptId());
                // Profile segments are added only when a user is stored; otherwise the event goes
                // out without WT.seg_1 to WT.seg_3.
                GigyaUser gigyaUser = GigyaUser.load();
                if (gigyaUser != null) {
                    event.putParam("WT.seg_1", gigyaUser.birthDate);
                    event.putParam("WT.seg_2", gigyaUser.location);
                    event.putParam("WT.seg_3", gigyaUser.gender);
                }
                event.putParam("WT.seg_4", provider);
                // Names the conversion and SKU keys as excluded while still putting them on the
                // event; what exclusion means is up to TrackingEvent.
                event.setExcludedKeys(new String[]{"WT.conv", "WT.pn_sku"});
                event.send();
            } else {
                // On these errors the provider is dropped and connected again
                if (response.getErrorCode() == 400096
                        || response.getErrorCode() == 403001
                        || response.getErrorCode() == 403009
                        || response.getErrorCode() == 403011
                        || response.getErrorCode() == 403012
                        || response.getErrorCode() == 500023
                        || response.getErrorCode() == 500024) {
                    // The user is saved without the provider before reconnecting, so the reconnect
                    // starts from a stored state that no longer lists it.
                    GigyaUser gigyaUser = GigyaUser.load();
                    if (gigyaUser != null) {
                        gigyaUser.removeProvider(provider);
                        gigyaUser.save();
                    }

                    GigyaUser.connectSocialProvider(provider, BaseActivity.getExistingGigyaService(),
                            loginCallback, messageHandler);
                } else {
                    showToast(provider, false);
                }
            }
        }
    }

    /**
     * Picks a string by provider and outcome: success uses the shared_on_* texts and failure the
     * already_shared_on_* texts.
     */
    private static void showToast(String provider, boolean success) {
        // -1 marks that no text was chosen; it stays so for any provider other than facebook,
        // twitter or linkedin.
        int message = -1;
        if (success) {
            if (provider.equals("facebook")) {
                message = R.string.shared_on_facebook;
            } else if (provider.equals("twitter")) {
                message = R.string.shared_on_twitter;
            } else if (provider.equals("linkedin")) {
                message = R.string.shared_on_linkedin;
            }
        } else {
            if (provider.equals("facebook")) {
                message = R.string.already_shared_on_facebook;
            } else if (provider.equals("twitter")) {
                message = R.string.already_shared_on_twitter;
            } else if (provider.equals("linkedin")) {
                message = R.string.already_shared_on_linkedin;
            }
        }
        // For an unknown provider no toast is shown at all.
        if (message != -1) {
            Toast.makeText(App.getContext(), message, Toast.LENGTH_SHORT).show();
        }
    }
}
