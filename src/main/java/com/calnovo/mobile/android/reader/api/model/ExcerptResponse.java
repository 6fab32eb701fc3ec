/*
 * Holds the single IssueEntry built by ArticleParser. getArticle and getEntry return the same
 * field, which stays null until setArticle runs.
 */
package com.calnovo.mobile.android.reader.api.model;

import com.calnovo.mobile.android.reader.loader.IssueEntry;

public final class ExcerptResponse extends ServiceResponse {

    private IssueEntry article;

    public final IssueEntry getArticle() {

        return article;
    }

    public final IssueEntry getEntry() {

        return article;
    }

    public final void setArticle(IssueEntry value) {

        article = value;
    }
}
