/*
 * Stand-in for the UC web view SDK's com.uc.webview.export.utility.SetupTask: the set-up of the web
 * core. The stand-in's core is the system web view, which needs no set-up: start() runs the
 * listeners of the stages setup, load, init and success, in that order. Only the members the app calls.
 */
package com.uc.webview.export.utility;

import android.webkit.ValueCallback;

import java.util.HashMap;
import java.util.Map;

public class SetupTask {
    private static final String[] STAGES = {"setup", "load", "init", "success"};
    private final Map<String, Object> mOptions = new HashMap<String, Object>();
    private final Map<String, ValueCallback<SetupTask>> mListeners = new HashMap<String, ValueCallback<SetupTask>>();
    private Throwable mException;

    public SetupTask setup(String key, Object value) {
        mOptions.put(key, value);
        return this;
    }

    public SetupTask onEvent(String event, ValueCallback<SetupTask> listener) {
        mListeners.put(event, listener);
        return this;
    }

    public void start() {
        for (String stage : STAGES) {
            ValueCallback<SetupTask> listener = mListeners.get(stage);
            if (listener != null) {
                listener.onReceiveValue(this);
            }
        }
    }

    public Throwable getException() {
        return mException;
    }
}
