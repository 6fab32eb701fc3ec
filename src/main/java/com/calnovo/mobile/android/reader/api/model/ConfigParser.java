/*
 * Parses a configuration document into a ConfigResponse, building a list of Newsstand objects
 * along the way. handleElement tracks which elements are open and reads the newsstand and entry
 * tags from their attributes. handleText fills fields from element text according to those flags.
 * The newsstand marked default supplies the config-wide commerce URL, home URL and link URLs.
 * Every newsstand also keeps its own values and is handed to SessionManager when it closes.
 */
package com.calnovo.mobile.android.reader.api.model;

import com.calnovo.mobile.android.reader.api.ErrorInfo;
import com.calnovo.mobile.android.reader.session.SessionManager;

import org.xml.sax.Attributes;

public final class ConfigParser extends ServiceResponseParser {

    /**
     * Open-element flags, set on start tags and cleared on end tags. isDefault is true only while
     * inside a newsstand whose default attribute is exactly the string true.
     */
    private boolean inNewsstand = false,
    inId = false,
    inCommerceUrl = false,
    inKeywords = false,
    inLinks = false,
    inGigyaKey = false,
    inFacebookId = false,
    inLatestVersion = false,
    inDisplayName = false,
    inEntry = false,
    isDefault = false;

    private String entryKey = null, entryValue = null;

    /**
     * Newsstand being filled; non-null only between a newsstand start tag and its end tag.
     */
    private Newsstand currentNewsstand;

    @Override
    public final ErrorInfo getErrorInfo() {
        return getConfig();
    }

    @Override
    public final ServiceResponse getResponse() {

        return getConfig();
    }

    @Override
    protected final void handleElement(String elementName, Attributes atts, boolean start) {

        super.handleElement(elementName, atts, start);

        if (elementName.equals("newsstand")) {
            if (start) {
                // Each newsstand is added to the config at its start tag, before its id, commerce
                // URL or display name text has been read. Those values are set later on the same
                // object.
                currentNewsstand = new Newsstand(this);
                currentNewsstand.setLexiconCode(atts.getValue("lexiconCode"));
                currentNewsstand.setIsoCode(atts.getValue("isoCode"));
                getConfig().addItem(currentNewsstand);
            }
            else {
                // At the end tag the newsstand joins the session's locale entries (the stores
                // list) and the current reference is cleared. Entries outside any newsstand
                // therefore skip the per-newsstand URLs.
                SessionManager.addLocaleEntry(currentNewsstand);
                currentNewsstand = null;
            }
            inNewsstand = start;
            // Only the exact value "true" marks the default, so "True" or "1" do not count, and
            // the end tag resets isDefault to false.
            if (inNewsstand && "true".equals(atts.getValue("default"))) {
                isDefault = true;
            }
            else {
                isDefault = false;
            }
        }
        else if (elementName.equals("id")) {
            inId = start;
        }
        // This starts a second if-chain rather than continuing the first. Each branch tests a
        // different name, so at most one branch across both chains matches.
        if (elementName.equals("commerceURL")) {
            inCommerceUrl = start;
        }
        else if (elementName.equals("displayName")) {
            inDisplayName = start;
        }
        else if (elementName.equals("keywords")) {
            inKeywords = start;
        }
        else if (elementName.equals("links")) {
            inLinks = start;
        }
        else if (elementName.equals("entry")) {
            inEntry = start;
            if (inEntry) {
                entryKey = atts.getValue("key");
                entryValue = atts.getValue("value");
                // One entry can feed up to three targets. Keyword entries go to the config map,
                // and link entries under the default newsstand go to the config URLs. Any entry
                // inside a newsstand is checked against the four per-newsstand URL keys, and other
                // keys are ignored there.
                if (inKeywords) {
                    getConfig().putEntry(entryKey, entryValue);
                }
                if (isDefault && inLinks) {
                    getConfig().putUrl(entryKey, entryValue);
                }
                if (currentNewsstand != null) {
                    if (entryKey.equals("legalURL")) {
                        currentNewsstand.setLegalUrl(entryValue);
                    }
                    else if (entryKey.equals("forgotPasswordURL")) {
                        currentNewsstand.setForgotPasswordUrl(entryValue);
                    }
                    else if (entryKey.equals("faqURL")) {
                        currentNewsstand.setFaqUrl(entryValue);
                    }
                    else if (entryKey.equals("rateAppURL")) {
                        currentNewsstand.setRateAppUrl(entryValue);
                    }
                }
            }
        }
        else if (elementName.equals("gigyaAPIKey")) {
            inGigyaKey = start;
        }
        else if (elementName.equals("facebookApplicationId")) {
            inFacebookId = start;
        }
        else if (elementName.equals("latestApplicationVersion")) {
            inLatestVersion = start;
        }
    }

    @Override
    protected final void handleText(String text) {

        super.handleText(text);

        // Commerce URL and id text of the default newsstand become config-wide values; the checks
        // below also store the same text on that newsstand.
        if (isDefault) {
            if (inNewsstand && inCommerceUrl) {
                getConfig().setCommerceUrl(text);
            }
            if (inNewsstand && inId) {
                getConfig().setHomeUrl(text);
            }
        }
        // Testing inNewsstand stands in for a null check on currentNewsstand, because both are set
        // at the start tag and cleared at the end tag.
        if (inId && inNewsstand) {
            currentNewsstand.setId(text);
        }
        if (inCommerceUrl && inNewsstand) {
            currentNewsstand.setCommerceUrl(text);
        }
        if (inDisplayName && inNewsstand) {
            currentNewsstand.setDisplayName(text);
        }
        // Text of the key element and of the application-id element is stored through
        // setCatalogUrl and setStoreUrl respectively.
        if (inGigyaKey) {
            getConfig().setCatalogUrl(text);
        }
        if (inFacebookId) {
            getConfig().setStoreUrl(text);
        }
        if (inLatestVersion) {
            try {
                // Integer.parseInt does not trim, so "12" gives 12 but text such as " 12" or "1.2"
                // throws, and the value falls back to 0.
                getConfig().setMaxIssues(Integer.parseInt(text));
            }
            catch (NumberFormatException e) {
                getClass().getSimpleName();
                getConfig().setMaxIssues(0);
            }
        }
    }

    private ConfigResponse getConfig() {

        if (response == null) {
            response = new ConfigResponse();
        }
        return (ConfigResponse)response;
    }
}
