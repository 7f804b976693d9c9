package com.mivaro.mobile.ucwv.model;

/**
 * A plug-in that every web view exposes to page script: its service name and its class name.
 */
public class PluginExposeModel {
    private final String pluginName;
    private final String pluginClassName;

    public PluginExposeModel(String pluginName, String pluginClassName) {
        this.pluginName = pluginName;
        this.pluginClassName = pluginClassName;
    }

    public String getPluginName() {
        return pluginName;
    }

    public String getPluginClassName() {
        return pluginClassName;
    }
}
