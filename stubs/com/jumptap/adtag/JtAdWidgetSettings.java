// Stand-in for the JumpTap ad SDK's JtAdWidgetSettings (ad service, not rebuilt): the settings of an
// ad view, which shows no ad whatever they are.
package com.jumptap.adtag;

public class JtAdWidgetSettings {

    public void setPublisherId(String publisherId) {
    }

    public void setRefreshPeriod(int refreshPeriod) {
    }

    public void setShouldSendLocation(boolean shouldSendLocation) {
    }
}
