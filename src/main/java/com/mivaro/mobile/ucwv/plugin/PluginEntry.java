package com.mivaro.mobile.ucwv.plugin;

/**
 * A plug-in that page script can call: its service name and its class.
 */
public class PluginEntry {
    /** The name by which page script calls the plug-in. */
    public final String service;
    /** The plug-in's class name, made when the plug-in is first used. */
    public final String pluginClass;

    public PluginEntry(String service, String pluginClass) {
        this.service = service;
        this.pluginClass = pluginClass;
    }
}
