/*
 * Collects configuration values on top of the shared status fields: named URLs kept in a map and
 * read through fixed keys, free-form entries, newsstand items indexed by ISO code, a few
 * single-value settings and a maximum issue count. Setters run while the reply is parsed, and the
 * getters then read the stored values, giving null for any string never set.
 */
package com.calnovo.mobile.android.reader.api.model;

import java.io.Serializable;
import java.util.HashMap;

public class ConfigResponse extends ServiceResponse implements Serializable {

	/**
	 * Lookup keys for the urls map: putUrl("faqURL", u) makes getFaqUrl return u, and a key never
	 * put yields null.
	 */
	private static String rateAppKey = "rateAppURL";
	private static String faqKey = "faqURL";
	private static String legalKey = "legalURL";
	private static String forgotPasswordKey = "forgotPasswordURL";
	
	private String catalogUrl;
	private String storeUrl;
	/**
	 * Stays 0 until setMaxIssues is called.
	 */
	private int maxIssues;
	private String homeUrl = null;
	private String commerceUrl = null;
	
	private HashMap itemsByName;
	private HashMap entries = new HashMap();
	private HashMap urls = new HashMap();

	public final String getRateAppUrl() {
	    return (String)urls.get(rateAppKey);
	}

	/**
	 * Items are keyed by the lowercased ISO code, so "DE" and "de" share one slot and the later
	 * item wins; getIsoCode must not return null, or toLowerCase throws.
	 */
	public final void addItem(Newsstand item) {
		if (itemsByName == null) {
			itemsByName = new HashMap();
		}
		
		itemsByName.put(item.getIsoCode().toLowerCase(), item);
	}

	/**
	 * Returns the value stored by setCatalogUrl.
	 */
	public final String getGigyaApiKey() {
	    return catalogUrl;
	}

	public final void setCatalogUrl(String catalogUrl) {
	    this.catalogUrl = catalogUrl;
	}

	/**
	 * Returns the value stored by setStoreUrl.
	 */
	public final String getFacebookAppId() {
        return storeUrl;
	}

	public final void setStoreUrl(String storeUrl) {
	    this.storeUrl = storeUrl;
	}

	final void setHomeUrl(String s) {
	    homeUrl = s;
	}

	/**
	 * Returns the value stored by setHomeUrl.
	 */
	public final String getNewsstandId() {
	    return homeUrl;
	}

	final void setCommerceUrl(String s) {
	    commerceUrl = s;
	}

	public final String getCommerceUrl() {
	    return commerceUrl;
	}

	public final String getFaqUrl() {
	    return (String)urls.get(faqKey);
	}
	
	public final String getForgotPasswordUrl() {
	    return (String)urls.get(forgotPasswordKey);
	}
	
	public final String getLegalUrl() {
	    return (String)urls.get(legalKey);
	}
	
	public final HashMap getEntries() {
	    return entries;
	}

	@Override
	public String toString() {
	    StringBuilder builder = new StringBuilder()
	            .append("ConfigResponse")
	            .append("(")
	            .append("status = " + getCode())
	            .append(", errorCode = " + getMessage())
	            .append(", errorMessage = " + getDetails())
	            .append(", faqURL = " + getFaqUrl())
	            .append(", forgotPasswordURL = " + getForgotPasswordUrl())
	            .append(", legalURL = " + getLegalUrl())
	            .append(", commerceURL = " + commerceUrl)
	            .append(", rateAppURL = " + getRateAppUrl())
	            .append(")");

	    return builder.toString();
	}

	public final void putEntry(String key, String value) {
		entries.put(key, value);
	}

	public final void putUrl(String key, String value) {
		urls.put(key, value);
	}

	public final int getMaxIssues() {
		return maxIssues;
	}

	public final void setMaxIssues(int maxIssues) {
		this.maxIssues = maxIssues;
	}
}
