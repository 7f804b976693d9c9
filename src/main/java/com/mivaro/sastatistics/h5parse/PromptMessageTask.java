package com.mivaro.sastatistics.h5parse;

import com.mivaro.sastatistics.StatisticsProcessor;
import com.mivaro.sastatistics.tools.StatLogger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Records one statistics event that a web page handed over through its JavaScript prompt. The
 * message is a JSON object with the event's name and its names and values (each list joined by
 * "$@$"), as the app's own custom events have them.
 */
public class PromptMessageTask implements Runnable {

    private static final String TAG = "PromptMessageTask";

    private final JSBridgeWebChromeClient client;
    private final String message;

    public PromptMessageTask(JSBridgeWebChromeClient client, String message) {
        this.client = client;
        this.message = message;
    }

    @Override
    public void run() {
        try {
            JSONObject json = new JSONObject(message);
            StatisticsProcessor.setCustomEvent(json.optString("eventName"), json.optString("names"), json.optString("values"));
        } catch (JSONException e) {
            StatLogger.log(TAG, "not a statistics message: " + message);
        }
    }
}
