/*
 * Page element of kind TRANSIMAGE holding an ordered list of image strings appended through
 * addImage. getImages returns that live list.
 */
package com.calnovo.mobile.android.reader.content;

import java.util.ArrayList;
import java.util.List;

public final class TransImageElement extends PageElement {

	private List images = new ArrayList();

	public List getImages() {
		return images;
	}

	public void addImage(final String image) {
		images.add(image);
	}

	@Override
	public ElementType getType() {
		return ElementType.TRANSIMAGE;
	}
}
