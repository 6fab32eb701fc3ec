// Stand-in for the JumpTap ad SDK's JtAdWidgetSettingsFactory (ad service, not rebuilt).
package com.jumptap.adtag;

public final class JtAdWidgetSettingsFactory {

    private JtAdWidgetSettingsFactory() {
    }

    public static JtAdWidgetSettings createWidgetSettings() {
        return new JtAdWidgetSettings();
    }
}
