/*
 * Plain mutable holder: each setter stores the reference it gets, and each getter returns it
 * unchanged.
 */
package com.calnovo.mobile.android.reader.loader;

/**
 * One DateSpec per resource kind. Cover, image, thumbnail, pdf, external resource and both extras
 * have getters. Article can only be set.
 */
public final class LayoutSet {
	/**
	 * Every field starts null, so a getter returns null for any kind that has not been set.
	 */
	private DateSpec cover;
	private DateSpec image;
	private DateSpec thumbnail;
	/**
	 * Stored by setArticle; nothing in this class reads it back.
	 */
	private DateSpec article;
	private DateSpec pdf;
	private DateSpec externalResource;
	private DateSpec extraOne;
	private DateSpec extraTwo;

  public final void setCover(DateSpec spec) {
    this.cover = spec;
	}
	
	public final DateSpec getCover() {
		return cover;
	}

  public final void setImage(DateSpec spec) {
    this.image = spec;
	}
	
	public final DateSpec getImage() {
		return image;
	}

  public final void setThumbnail(DateSpec spec) {
    this.thumbnail = spec;
	}
	
	public final DateSpec getThumbnail() {
		return thumbnail;
	}

  public final void setArticle(DateSpec spec) {
    this.article = spec;
	}
	
	public final DateSpec getExternalResource() {
		return externalResource;
	}

  public final void setPdf(DateSpec spec) {
    this.pdf = spec;
	}

	public final DateSpec getPdf() {
		return pdf;
	}
	
	public final DateSpec getExtraTwo() {
		return extraTwo;
	}

  public final void setExternalResource(DateSpec spec) {
    this.externalResource = spec;
	}
	
	public final DateSpec getExtraOne() {
		return extraOne;
	}

  public final void setExtraOne(DateSpec spec) {
    this.extraOne = spec;
	}

  public final void setExtraTwo(DateSpec spec) {
    this.extraTwo = spec;
	}
}
