/*
 * Base for request objects that build their XML body in toXml. It supplies shared header blocks
 * describing the device and the application, and a toString that shows the class name with the
 * full XML.
 */
package com.calnovo.mobile.android.reader.request;

import com.calnovo.mobile.android.reader.App;
import com.calnovo.mobile.android.reader.DeviceInfo;
import com.calnovo.mobile.android.reader.util.XmlUtils;

public abstract class BaseRequest implements Request {

    @Override
    public String toString() {
        // Gives output of the form LoginRequest(<?xml ...>).
        StringBuilder builder = new StringBuilder()
                .append(getClass().getSimpleName())
                .append("(")
                .append(toXml())
                .append(")");

        return builder.toString();
    }

    /**
     * Builds the device block from device and installation data; the profileId element is written
     * only when profileId is non-null, and only the two carrier names pass through
     * XmlUtils.escape.
     */
    protected static String deviceXml(String profileId) {
        StringBuilder builder = new StringBuilder()
                .append("<device>")
                .append(profileId != null ? "<profileId>" + profileId + "</profileId>" : "")
                .append("<deviceId>").append(DeviceInfo.getDeviceId()).append("</deviceId>")
                .append("<deviceName>").append(DeviceInfo.getDeviceName()).append("</deviceName>")
                .append("<installationUUID>").append(App.getInstallationUuid()).append("</installationUUID>")
                .append("<platformDescription>").append(DeviceInfo.getPlatformDescription())
                .append("</platformDescription>")
                .append("<screenSize>").append(DeviceInfo.getScreenSizeCategory()).append("</screenSize>")
                .append("<screenResolution>").append(DeviceInfo.getScreenResolution()).append("</screenResolution>")
                .append("<simCarrier>").append(XmlUtils.escape(DeviceInfo.getSimCarrier())).append("</simCarrier>")
                .append("<networkCarrier>").append(XmlUtils.escape(DeviceInfo.getNetworkCarrier()))
                .append("</networkCarrier>")
                .append("<heapSize>").append(DeviceInfo.getHeapSize()).append("</heapSize>")
                .append("</device>");
        return builder.toString();
    }

    protected String applicationXml() {
        // The prefer-pdf variant element is added only in tablet mode.
        String prefPdf = App.isTabletMode() ? "<applicationVariant>prefer-pdf</applicationVariant>" : "";
        // The security and reader version entries are fixed strings, the same in every request
        // built with this block.
        return "<application>"
                + "<applicationName>" + App.getBuildType() + "</applicationName>"
                + prefPdf
                + "<applicationVersion>" + App.getVersionName() + "</applicationVersion>"
                + "<versions>"
                + "<version value=\"1.1\" key=\"security\"/>"
                + "<version value=\"2.04\" key=\"reader\"/>"
                + "</versions>"
                + "</application>";
    }
}
