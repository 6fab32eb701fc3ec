/*
 * Keeps one record of the most recent passive share, stored as Gson JSON in private shared
 * preferences under a single key, so each save replaces the previous one. PostResponseCallback
 * creates and saves a record after a successful Graph post. loadLastArticle reads it back.
 * requestFacebookSession starts the revoke path: a Facebook session query whose callback launches
 * FacebookRevokeTask to DELETE the stored postId, and that task clears the record when the reply
 * is the text true.
 */
package com.calnovo.mobile.android.reader.gigya;

import android.content.Context;

import com.gigya.socialize.GSObject;
import com.gigya.socialize.android.GSAPI;
import com.google.gson.Gson;
import com.calnovo.mobile.android.reader.App;
import com.calnovo.mobile.android.reader.gigya.callback.ToggleCallback;

/**
 * Used to store and clobber the last article that the user has shared.
 */
public class ArticleShareRecord {

    private final String articleId;

    private final String issueId;

    private final String publicationId;

    /**
     * Graph id of the post, read only by requestFacebookSession, which passes it to
     * SessionInfoCallback as its userId.
     */
    private final String postId;

    /**
     * Milliseconds since the epoch at the moment the post succeeded, as set by
     * PostResponseCallback.
     */
    private final long timestamp;

    public ArticleShareRecord(final String articleId,
                              final String issueId,
                              final String publicationId,
                              final String postId,
                              final long timestamp) {
        this.articleId = articleId;
        this.issueId = issueId;
        this.publicationId = publicationId;
        this.postId = postId;
        this.timestamp = timestamp;
    }

    public static ArticleShareRecord loadLastArticle() {
        String s = App.getContext()
                .getSharedPreferences("social_pref_file", Context.MODE_PRIVATE)
                .getString("last_article_key", null);
        // Gson returns null for a null string, so with no saved record, or after clearLastArticle,
        // this yields null and callers must check for it.
        return new Gson().fromJson(s, ArticleShareRecord.class);
    }

    /**
     * commit() writes synchronously, so a loadLastArticle right after this already sees the new
     * record.
     */
    public final void saveLastArticle() {
        App.getContext()
                .getSharedPreferences("social_pref_file", Context.MODE_PRIVATE)
                .edit()
                .putString("last_article_key", new Gson().toJson(this))
                .commit();
    }

    /**
     * In SharedPreferences, putting null for a key removes it, so loadLastArticle returns null
     * afterwards.
     */
    static void clearLastArticle() {
        App.getContext()
                .getSharedPreferences("social_pref_file", Context.MODE_PRIVATE)
                .edit()
                .putString("last_article_key", null)
                .commit();
    }

    public final String getArticleId() {
        return articleId;
    }

    public final String getIssueId() {
        return issueId;
    }

    public final String getPublicationId() {
        return publicationId;
    }

    public final long getTimestamp() {
        return timestamp;
    }

    public final void requestFacebookSession(GSAPI sharedService, ToggleCallback listener) {
        GSObject params = new GSObject();
        params.put("provider", "facebook");
        sharedService.sendRequest("socialize.getSessionInfo", params, true,
                new SessionInfoCallback(postId, listener), null);
    }

}
