package com.mivaro.mobile.ucwv.plugin;

import org.json.JSONArray;

/**
 * The arguments of a plug-in call, read by position; a missing or mistyped one gives the default.
 */
public class Args {
    private final JSONArray baseArgs;

    public Args(JSONArray args) {
        this.baseArgs = args;
    }

    public String optString(int index) {
        return baseArgs.optString(index);
    }

    public boolean optBoolean(int index) {
        return baseArgs.optBoolean(index);
    }

    public int optInt(int index) {
        return baseArgs.optInt(index);
    }
}
