package com.mivaro.mobile.ucwv.plugin;

import org.json.JSONObject;

/**
 * The result of a plug-in call: a status and a message, kept as the JavaScript text of its value.
 */
public class PluginResult {
    private final Status status;
    private final String encodedMessage;

    public enum Status {
        OK,
        CLASS_NOT_FOUND_EXCEPTION,
        INVALID_ACTION,
        JSON_EXCEPTION,
        ERROR
    }

    public PluginResult(Status status) {
        this(status, status.name());
    }

    public PluginResult(Status status, String message) {
        this.status = status;
        this.encodedMessage = JSONObject.quote(message);
    }

    public PluginResult(Status status, JSONObject message) {
        this.status = status;
        this.encodedMessage = message.toString();
    }

    public PluginResult(Status status, boolean message) {
        this.status = status;
        this.encodedMessage = Boolean.toString(message);
    }

    public PluginResult(Status status, int message) {
        this.status = status;
        this.encodedMessage = Integer.toString(message);
    }

    public Status getStatus() {
        return status;
    }

    /** The message as JavaScript: a quoted string, an object, true/false or a number. */
    public String getMessage() {
        return encodedMessage;
    }
}
