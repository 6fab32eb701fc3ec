/*
 * Handles the reply to a passive Facebook post. Only a zero error code for
 * socialize.facebookGraphOperation that carries a graphResponse object leads anywhere. It then
 * sends an analytics event, saves an ArticleShareRecord with the new post id, marks the article
 * posted in the scheduler and notifies its listeners. Any other reply is dropped, which leaves the
 * article pending.
 */
package com.calnovo.mobile.android.reader.gigya;

import com.gigya.socialize.GSObject;
import com.gigya.socialize.GSResponse;
import com.gigya.socialize.GSResponseListener;
import com.calnovo.mobile.android.reader.loader.IssueEntry;
import com.calnovo.mobile.android.reader.analytics.EventAction;
import com.calnovo.mobile.android.reader.analytics.Section;
import com.calnovo.mobile.android.reader.analytics.TrackingEvent;

final class PostResponseCallback implements GSResponseListener {

    final PostArticleTask task;

    PostResponseCallback(PostArticleTask task) {
        this.task = task;
    }

    @Override
    public final void onGSResponse(final String method, final GSResponse response,
            final Object context) {
        if (response.getErrorCode() == 0) {
            if (method.equals("socialize.facebookGraphOperation")) {
                GSObject graphResponse = response.getObject("graphResponse", (GSObject) null);
                if (graphResponse != null) {
                    // The Graph id of the new post, or null when the reply has no id; it becomes
                    // the record's postId, which the profile share button later revokes.
                    String postId = graphResponse.getString("id", null);
                    IssueEntry article = task.article;
                    GigyaUser user = GigyaUser.load();
                    TrackingEvent event = new TrackingEvent("/sso/actions/facebook/Passiveshare/",
                            "SSO Passive Share", Section.SOCIAL, EventAction.VIEW);
                    event.putParam("WT.conv", "SSO Passive Share");
                    event.putParam("WT.pn_fa", article.getPublisher().getTitle());
                    event.putParam("WT.pn_sku", article.getPublisher().getDetails().getSortKey());
                    event.putParam("WT.z_excerpt_id", article.getSlug());
                    event.putParam("WT.seg_1", user.birthDate);
                    event.putParam("WT.seg_2", user.location);
                    event.putParam("WT.seg_3", user.gender);
                    event.putParam("WT.seg_4", "facebook");
                    event.setExcludedKeys(new String[] { "WT.conv", "WT.seg_4" });
                    event.send();
                    // The article label becomes articleId, the publisher details name becomes
                    // issueId and the publisher title becomes publicationId; saving overwrites any
                    // earlier record.
                    new ArticleShareRecord(task.article.getLabel(),
                            task.article.getPublisher().getDetails().getName(),
                            task.article.getPublisher().getTitle(), postId,
                            System.currentTimeMillis())
                            .saveLastArticle();
                    // cancelPost runs before notifyListeners, so by the time listeners run the
                    // article is already out of the pending map and in the posted set.
                    task.manager.cancelPost(task.article);
                    task.manager.notifyListeners(task.article);
                }
            }
        }
    }
}
