/*
 * Immutable table of contents entry that TocParser builds when an article element closes. It holds
 * a name, a numeric id, a title, a folio, a blurb and an author list. Equality and hashing cover
 * all six fields and treat nulls safely, so two entries parsed from identical XML compare equal.
 */
package com.calnovo.mobile.android.reader.content;

import java.util.List;

/**
 * A table of contents article entry.
 */
public final class Article {

	private final String name;

	private final int id;

	private final String title;

	private final String folio;

	private final String blurb;

	/**
	 * Stored as the reference passed in. TocParser passes either its own ArrayList of author text
	 * or Collections.emptyList(). The list takes part in equals, hashCode and toString.
	 */
	private final List authors;

	public Article(final String articleName, final int articleId,
			final String articleTitle, final String pageIndex,
			final String articleBlurb, final List articleAuthors) {
		this.name = articleName;
		this.id = articleId;
		this.title = articleTitle;
		this.folio = pageIndex;
		this.blurb = articleBlurb;
		authors = articleAuthors;
	}

	public String getName() {
		return name;
	}

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getFolio() {
		return folio;
	}

	public String getBlurb() {
		return blurb;
	}

	/**
	 * Folds the six fields in declaration order with the 31 multiplier, using 0 for any null, so
	 * it agrees with equals. For example, id 5 with every reference field null hashes to 31^6 + 5
	 * * 31^4 = 892121286.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((name == null) ? 0 : name.hashCode());
		result = prime * result + id;
		result = prime * result + ((title == null) ? 0 : title.hashCode());
		result = prime * result + ((folio == null) ? 0 : folio.hashCode());
		result = prime * result + ((blurb == null) ? 0 : blurb.hashCode());
		result = prime * result + ((authors == null) ? 0 : authors.hashCode());
		return result;
	}

	/**
	 * Requires the exact same class, then compares name, id, title, folio, blurb and authors in
	 * turn, with two nulls counting as equal. Authors are compared by List.equals, so author order
	 * matters.
	 */
	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		Article other = (Article) obj;
		if (name == null) {
			if (other.name != null) {
				return false;
			}
		} else if (!name.equals(other.name)) {
			return false;
		}
		if (id != other.id) {
			return false;
		}
		if (title == null) {
			if (other.title != null) {
				return false;
			}
		} else if (!title.equals(other.title)) {
			return false;
		}
		if (folio == null) {
			if (other.folio != null) {
				return false;
			}
		} else if (!folio.equals(other.folio)) {
			return false;
		}
		if (blurb == null) {
			if (other.blurb != null) {
				return false;
			}
		} else if (!blurb.equals(other.blurb)) {
			return false;
		}
		if (authors == null) {
			if (other.authors != null) {
				return false;
			}
		} else if (!authors.equals(other.authors)) {
			return false;
		}
		return true;
	}

	/**
	 * Returns string representation of object.
	 * 
	 * @return stringified object
	 */
	@Override
	public String toString() {
		return "Name=" + name + " Id=" + id + " Title=" + title + " Folio=" + folio + " Blurb="
				+ blurb + " Authors=" + authors;
	}
}
