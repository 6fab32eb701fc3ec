/*
 * Builds share text and Gigya publishUserAction requests from a ShareContent. buildTweetText
 * composes the Twitter text and also drives the on-screen counter. buildActionParams fills the
 * action fields for one provider, and publishUserAction sends their string form, one request per
 * provider.
 */
package com.calnovo.mobile.android.reader.gigya;

import com.gigya.a.b;
import com.gigya.a.c;
import com.gigya.socialize.GSObject;
import com.calnovo.mobile.android.reader.view.BaseActivity;
import com.calnovo.mobile.android.reader.gigya.callback.ActiveShareListener;

import java.util.ArrayList;

public final class ShareUtils {

    public static String formatCharCount(final ShareContent shareData, final String message) {
        // Counts the full tweet, not just the message: with a shareType other than 0 or 1, message
        // "Hi" gives "Hi " and so "3 / 140", while an empty message gives "0 / 140".
        return buildTweetText(shareData, message).length() + " / 140";
    }

    private static String buildTweetText(final ShareContent shareData, final String message) {
        String tweet = message;
        // A space separates the user's text from the appended share line only when there is user
        // text.
        tweet += tweet.length() > 0 ? " " : "";
        if (shareData.getShareType() == 1) {
            tweet += shareData.getArticleTitle() + " in " + shareData.getPublicationName() + " | "
                    + shareData.getIssueName() + " " + shareData.getUrl() + " via @calnovo";
        } else if (shareData.getShareType() == 0) {
            tweet += shareData.getPublicationName() + " | " + shareData.getIssueName() + " "
                    + shareData.getUrl() + " via @calnovo";
        }

        return tweet;
    }

    public static void publishUserAction(final ShareContent share, final String providerName,
                                         final String message, final BaseActivity activity, final ActiveShareListener shareListener) {
        GSObject params = new GSObject();
        String actionParams = buildActionParams(share, providerName, message);
        // GigyaUser.load() must return a user here, because its uid is read for every request.
        params.put("uid", GigyaUser.load().uid);
        params.put("enabledProviders", providerName);
        params.put("userAction", actionParams);
        // Twitter gets no shortURLs setting, while facebook and linkedin are sent with "never".
        if (providerName.equals("facebook")
                || providerName.equals("linkedin")) {
            params.put("shortURLs", "never");
        }

        // providerName is passed as the request context, so shareListener receives it back and can
        // tell which provider a reply belongs to.
        activity.getGigyaService()
                .sendRequest("socialize.publishUserAction", params, true, shareListener, providerName);
    }

    /**
     * Fills the action fields for one provider and returns their string form; if a b is thrown
     * while filling, its stack trace is printed and the fields set so far are still returned.
     */
    private static String buildActionParams(final ShareContent share, final String providerName,
                                            final String message) {
        final c actionParams = new c();

        try {
            /*
             * MediaItem
             */
            ArrayList mediaList = new ArrayList();
            // facebook and linkedin share one image media item that links to the share URL, plus
            // one fixed action link.
            c media = new c();
            media.a("src", share.getImageUrl());
            media.a("type", "image");
            media.a("href", share.getUrl());
            mediaList.add(media);

            final ArrayList actionLinks = new ArrayList();
            final c actionLink = new c();
            actionLink.a("text", "www.calnovo.com");
            actionLink.a("href", "http://calnovo.com");
            actionLinks.add(actionLink);

            /*
             * UserAction
             */
            if (providerName.equals("facebook")
                    || providerName.equals("linkedin")) {
                // For shareType 1, facebook gets the article title as title and "Publication |
                // Issue" as subtitle, while linkedin puts all three in the title as "Article |
                // Publication | Issue".
                if (providerName.equals("facebook")) {
                    if (share.getShareType() == 1) {
                        actionParams.a("title", share.getArticleTitle());
                        actionParams.a("subtitle", share.getPublicationName() + " | "
                                + share.getIssueName());
                    } else {
                        actionParams.a("title", share.getPublicationName());
                        actionParams.a("subtitle", share.getIssueName());
                    }
                } else {
                    if (share.getShareType() == 1) {
                        actionParams.a(
                                "title",
                                share.getArticleTitle() + " | " + share.getPublicationName() + " | "
                                        + share.getIssueName());
                    } else {
                        actionParams.a("title", share.getPublicationName() + " | "
                                + share.getIssueName());
                    }
                }
                actionParams.a("description", share.getDescription());
                actionParams.a("mediaItems", mediaList);
                actionParams.a("actionLinks", actionLinks);
                actionParams.a("linkBack", share.getUrl());
                actionParams.a("userMessage", message);

            } else if (providerName.equals("twitter")) {
                // Twitter receives only the composed tweet text, and any other provider gets no
                // fields at all.
                actionParams.a("userMessage", buildTweetText(share, message));
            }
        } catch (b ex) {
            ex.printStackTrace();
        }

        return actionParams.toString();
    }
}
