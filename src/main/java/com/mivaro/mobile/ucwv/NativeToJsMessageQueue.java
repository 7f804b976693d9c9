/*
 * Turns each plug-in result into a line of script and queues it. Each add posts a flush that
 * drains the whole queue, in order, into one javascript: URL on the UI thread. Adds and drains
 * lock the queue, which the calling threads and the UI thread share.
 */
package com.mivaro.mobile.ucwv;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.mivaro.mobile.ucwv.plugin.PluginResult;

import java.util.LinkedList;

/**
 * Takes plug-in results back to page script: each result becomes a call of
 * snapp.callbackFromNative(callbackId, isSuccess, status, [message], keepCallback), and the queued
 * calls run in the page, on the UI thread, in their order.
 */
public class NativeToJsMessageQueue {
    private final SuningWebView webView;
    private final WebviewInterface webviewInterface;
    private final LinkedList<String> queue = new LinkedList<String>();

    public NativeToJsMessageQueue(SuningWebView webView, WebviewInterface webviewInterface) {
        this.webView = webView;
        this.webviewInterface = webviewInterface;
    }

    public void addPluginResult(PluginResult result, String callbackId) {
        // A call without a callback id has no page callback to answer, so its result is dropped.
        if (callbackId == null) {
            return;
        }
        boolean success = result.getStatus() == PluginResult.Status.OK;
        // For id BaseApi1 and an OK string result hi, this gives
        // snapp.callbackFromNative("BaseApi1",true,0,["hi"],false); the status goes as its ordinal
        // and keepCallback is always false.
        String js = "snapp.callbackFromNative(" + org.json.JSONObject.quote(callbackId) + "," + success + ","
                + result.getStatus().ordinal() + ",[" + result.getMessage() + "],false);";
        synchronized (queue) {
            queue.add(js);
        }
        Runnable flush = new Runnable() {
            @Override
            public void run() {
                String messages = popAll();
                // An earlier flush may already have drained this add's script, which leaves null
                // here; on a destroyed web view the drained scripts are dropped.
                if (messages != null && !webView.hasDestroyed()) {
                    webView.loadUrl("javascript:" + messages);
                }
            }
        };
        Activity activity = webviewInterface.getActivity();
        if (activity != null) {
            activity.runOnUiThread(flush);
        } else {
            // Without an Activity the flush goes to the main looper, so it still runs on the UI
            // thread.
            new Handler(Looper.getMainLooper()).post(flush);
        }
    }

    private String popAll() {
        synchronized (queue) {
            if (queue.isEmpty()) {
                return null;
            }
            StringBuilder sb = new StringBuilder();
            while (!queue.isEmpty()) {
                sb.append(queue.removeFirst());
            }
            return sb.toString();
        }
    }
}
