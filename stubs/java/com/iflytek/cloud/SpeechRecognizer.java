// Stand-in for the iFlytek speech SDK (com.iflytek.cloud), which Maven Central does not serve.
// It recognizes through the platform's android.speech.SpeechRecognizer: createRecognizer reports
// 0 to the InitListener when the device has a recognition service, ERROR_ENGINE_MISSING when not;
// startListening runs one session and hands the recognized text to the RecognizerListener as a
// last result in iFlytek's JSON form. Parameters used: "language" (e.g. zh_cn) and "vad_eos"
// (milliseconds of silence that end the speech).
package com.iflytek.cloud;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Keeps one platform recognizer, made on the first startListening and reused until destroy, and
 * turns its callbacks into iFlytek ones, with the level rescaled and an empty result list reported
 * as ERROR_NO_MATCH. Parameters are read only when a session starts, so they must be set before
 * startListening.
 */
public class SpeechRecognizer {
    public static final int ERROR_ENGINE_MISSING = 21001;
    public static final int ERROR_NO_MATCH = 10118;

    private final Context context;
    private final Map<String, String> params = new HashMap<>();
    private android.speech.SpeechRecognizer recognizer;
    private boolean listening;

    private SpeechRecognizer(Context context) {
        this.context = context;
    }

    public static SpeechRecognizer createRecognizer(Context context, final InitListener listener) {
        SpeechRecognizer result = new SpeechRecognizer(context);
        final int code = android.speech.SpeechRecognizer.isRecognitionAvailable(context) ? 0 : ERROR_ENGINE_MISSING;
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onInit(code);
                }
            });
        }
        return result;
    }

    /**
     * Every key is kept and true is returned, but only language and vad_eos are ever read, so the
     * other parameters the iFlytek SDK uses have no effect here.
     */
    public boolean setParameter(String key, String value) {
        params.put(key, value);
        return true;
    }

    public int startListening(final RecognizerListener listener) {
        if (recognizer == null) {
            recognizer = android.speech.SpeechRecognizer.createSpeechRecognizer(context);
        }
        recognizer.setRecognitionListener(new RecognitionListener() {
            @Override
            public void onReadyForSpeech(Bundle bundle) {
            }

            @Override
            public void onBeginningOfSpeech() {
                listener.onBeginOfSpeech();
            }

            @Override
            public void onRmsChanged(float rmsdB) {
                // The platform's level runs from about -2 to 10 dB; iFlytek's volume from 0 to 30.
                listener.onVolumeChanged(Math.max(0, Math.min(30, Math.round((rmsdB + 2) * 2.5f))));
            }

            @Override
            public void onBufferReceived(byte[] bytes) {
            }

            @Override
            public void onEndOfSpeech() {
                listener.onEndOfSpeech();
            }

            @Override
            public void onError(int error) {
                listening = false;
                listener.onError(new SpeechError(error));
            }

            @Override
            public void onResults(Bundle results) {
                listening = false;
                ArrayList<String> texts = results.getStringArrayList(android.speech.SpeechRecognizer.RESULTS_RECOGNITION);
                if (texts == null || texts.isEmpty()) {
                    listener.onError(new SpeechError(ERROR_NO_MATCH));
                } else {
                    // Only the top hypothesis arrives, once, with isLast true, and partial results
                    // are dropped, whereas the iFlytek SDK can hand over several results before
                    // the last.
                    listener.onResult(new RecognizerResult(toJson(texts.get(0))), true);
                }
            }

            @Override
            public void onPartialResults(Bundle bundle) {
            }

            @Override
            public void onEvent(int eventType, Bundle bundle) {
                listener.onEvent(eventType, 0, 0, bundle);
            }
        });
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        String language = params.get("language");
        if (language != null) {
            // zh_cn -> zh-CN
            String[] parts = language.split("_");
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, parts.length == 2 ? parts[0] + "-" + parts[1].toUpperCase() : language);
        }
        String eos = params.get("vad_eos");
        if (eos != null && eos.matches("\\d+")) {
            intent.putExtra(RecognizerIntent.EXTRA_SPEECH_INPUT_COMPLETE_SILENCE_LENGTH_MILLIS, Long.parseLong(eos));
        }
        listening = true;
        recognizer.startListening(intent);
        return 0;
    }

    static String toJson(String text) {
        try {
            JSONObject word = new JSONObject().put("w", text);
            JSONObject ws = new JSONObject().put("cw", new JSONArray().put(word));
            return new JSONObject().put("ws", new JSONArray().put(ws)).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public boolean isListening() {
        return listening;
    }

    public void stopListening() {
        if (recognizer != null) {
            recognizer.stopListening();
        }
    }

    public void cancel() {
        listening = false;
        if (recognizer != null) {
            recognizer.cancel();
        }
    }

    public boolean destroy() {
        listening = false;
        if (recognizer != null) {
            recognizer.destroy();
            recognizer = null;
        }
        return true;
    }
}
