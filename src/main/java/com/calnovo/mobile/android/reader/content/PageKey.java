/*
 * Hash-friendly key pairing an int id with optional text.
 */
package com.calnovo.mobile.android.reader.content;

public final class PageKey {

	public int id;
	public String text = null;

	public PageKey(int id, String text) {
		this.id = id;
		this.text = text;
	}
	
	@Override
	public boolean equals(Object o) {
	
		// Two keys are equal when their ids match and their texts match, with two null texts
		// counting as equal. Anything that is not a PageKey falls through to Object.equals.
		if (o != null && o instanceof PageKey) {
			PageKey o2 = (PageKey)o;
			return  (this.id == o2.id && (o2.text == null ? this.text == null : o2.text.equals(this.text)));
		}
		
		return super.equals(o);
	}
	
	@Override
	public int hashCode() {

		// Id 3 with null text hashes to 3000; equal keys always get equal hashes.
		return this.text == null ? this.id * 1000 : this.id * 1000
				+ this.text.hashCode();
	}

}
