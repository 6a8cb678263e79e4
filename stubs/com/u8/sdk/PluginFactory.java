// Stand-in for the U8 channel SDK (a host framework that loads each channel's plugins; no registry serves it): the plugin class name that the host's meta-data "U8_PLUGIN_<type>" declares, "" when none.
package com.u8.sdk;

public class PluginFactory {
    private static PluginFactory instance;

    public static PluginFactory getInstance() {
        if (instance == null) {
            instance = new PluginFactory();
        }
        return instance;
    }

    public String getPluginClassName(int type) {
        String name = U8SDK.getInstance().getSDKParams().getString("U8_PLUGIN_" + type);
        return name == null ? "" : name;
    }
}
