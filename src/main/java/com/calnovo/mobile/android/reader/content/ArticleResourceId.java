/*
 * Interns article resource ids: forId returns the instance already stored for an id, or builds one
 * whose constructor registers it, so equal ids share one object.
 */
package com.calnovo.mobile.android.reader.content;

import java.util.HashMap;

public final class ArticleResourceId implements Resource {
	/**
	 * Maps each boxed article id to its instance; every new object adds itself here.
	 */
	private static HashMap instances = new HashMap();
  
  private final long articleId;

  private ArticleResourceId(long articleId) {
  	this.articleId = articleId;
  	instances.put(this.articleId, this);
  }
  
  public static ArticleResourceId forId(long articleId) {
  	if (instances.containsKey(articleId)) {
			return (ArticleResourceId) instances.get(articleId);
		}

  	return new ArticleResourceId(articleId);
  }

  public final long getArticleId() {
  	return articleId;
  }
  
  @Override
  public final ResourceType getType() {
		return ResourceType.ARTICLE;
  }
  
  @Override
  public final String toString() {
  	return "{Article " + articleId + "}";
  }
}
