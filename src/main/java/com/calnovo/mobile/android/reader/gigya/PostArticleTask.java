/*
 * Runnable queued by SharePostScheduler that, when it fires, posts a Facebook news.reads action
 * for one article through the Gigya service, with PostResponseCallback handling the reply.
 */
package com.calnovo.mobile.android.reader.gigya;

import com.gigya.socialize.GSObject;
import com.gigya.socialize.GSResponseListener;
import com.calnovo.mobile.android.reader.loader.IssueEntry;
import com.calnovo.mobile.android.reader.view.BaseActivity;
import com.calnovo.mobile.android.reader.view.settings.SettingsPrefs;

final class PostArticleTask implements Runnable {

    final SharePostScheduler manager;

    private GSResponseListener callback;

    IssueEntry article;

    public PostArticleTask(SharePostScheduler manager, IssueEntry article) {
        this.manager = manager;
        // The callback keeps a reference to this task so it can read article and manager when the
        // response arrives.
        this.callback = new PostResponseCallback(this);
        this.article = article;
    }

    @Override
    public final void run() {
        // The setting and a stored user with a facebook provider are both checked at run time; if
        // either check fails nothing is sent and the article stays in the scheduler's pending map.
        if (SettingsPrefs.isPassivePublishEnabled()) {
            GSObject params = new GSObject();
            params.put("graphPath",
                    "/me/news.reads?article=" + article.getDescription());
            params.put("method", "POST");
            GigyaUser user = GigyaUser.load();
            if (user != null && user.hasProvider("facebook")) {
                BaseActivity.getExistingGigyaService().sendRequest(
                        "socialize.facebookGraphOperation", params, true, callback, null);
            }
        }
    }

}
