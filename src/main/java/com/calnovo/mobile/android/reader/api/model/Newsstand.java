/*
 * Value object for one newsstand in the configuration. ConfigParser fills it from attributes,
 * element text and entry keys, and it is ordered by display name.
 */
package com.calnovo.mobile.android.reader.api.model;

public final class Newsstand implements Comparable {

    /**
     * The ConfigParser that created this newsstand.
     */
    final ConfigParser parser;
    private String isoCode,
    lexiconCode,
    id,
    commerceUrl,
    displayName,
    legalUrl,
    forgotPasswordUrl,
    faqUrl,
    rateAppUrl;

    public Newsstand(ConfigParser configParser) {
        parser = configParser;
    }

    @Override
    public final int compareTo(Object arg0) {

        // Orders by display name with String.compareTo, which compares UTF-16 code units, so
        // uppercase sorts before lowercase: "Zed" comes before "apple". The cast throws
        // ClassCastException for any argument that is not a Newsstand.
        Newsstand o = (Newsstand)arg0;
        return this.displayName.compareTo(o.displayName);
    }

    public final void setIsoCode(String value) {

        this.isoCode = value;
    }

    public final String getIsoCode() {

        return this.isoCode;
    }

    public final void setLexiconCode(String value) {

        this.lexiconCode = value;
    }

    public final String getLexiconCode() {

        return this.lexiconCode;
    }

    public final String getCommerceUrl() {

        return this.commerceUrl;
    }

    public final void setId(String value) {

        this.id = value;
    }

    public final String getId() {

        return this.id;
    }

    public final void setCommerceUrl(String value) {

        this.commerceUrl = value;
    }

    public final String getDisplayName() {

        return this.displayName;
    }

    public final void setDisplayName(String value) {

        this.displayName = value;
    }

    public final void setLegalUrl(String value) {

        this.legalUrl = value;
    }

    public final void setForgotPasswordUrl(String value) {

        this.forgotPasswordUrl = value;
    }

    public final void setFaqUrl(String value) {

        this.faqUrl = value;
    }

    public final void setRateAppUrl(String value) {

        this.rateAppUrl = value;
    }
}
