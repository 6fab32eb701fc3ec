/*
 * Builds the configuration request sent with an optional profile id. Its header carries the device
 * block and an application block extended with the device's application profile, and its body
 * names the current default locale.
 */
package com.calnovo.mobile.android.reader.request;

import com.calnovo.mobile.android.reader.App;
import com.calnovo.mobile.android.reader.DeviceInfo;

import java.util.Locale;

public final class ConfigurationRequest extends BaseRequest {

    private final String profileId;

    public ConfigurationRequest(String profileId) {
        this.profileId = profileId;
    }

    @Override
    public final String toXml() {
        // Locale.toString gives forms such as en_US and is read each time toXml runs, so a locale
        // change between calls changes the request.
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?> "
                + "<calnovoServiceRequest>"
                + "<requestHeader>"
                + deviceXml(profileId)
                + applicationXml()
                + "</requestHeader>"
                + "<configurationRequest><locale>" + Locale.getDefault().toString() + "</locale></configurationRequest>"
                + "</calnovoServiceRequest>";
    }

    @Override
    protected final String applicationXml() {
        String prefPdf = App.isTabletMode() ? "<applicationVariant>prefer-pdf</applicationVariant>" : "";
        return "<application>"
                + "<applicationName>" + App.getBuildType() + "</applicationName>"
                + prefPdf
                + "<applicationVersion>" + App.getVersionName() + "</applicationVersion>"
                + "<applicationProfile>" + DeviceInfo.applicationProfile + "</applicationProfile>"
                + "<versions>"
                + "<version value=\"1.1\" key=\"security\"/>"
                + "<version value=\"2.04\" key=\"reader\"/>"
                + "</versions>"
                + "</application>";
    }
}
