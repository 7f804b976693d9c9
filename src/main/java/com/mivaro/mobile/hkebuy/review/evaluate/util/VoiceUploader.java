/*
 * Sends one audio file as a multipart form to the review upload endpoint through the shared OkHttp
 * client, then reads a voice id from the JSON answer. Every failure ends in the empty string: a
 * missing file, a non-2xx status, unreadable JSON, another return code or a thrown exception.
 * Callers therefore test for "" rather than catch anything.
 */
package com.mivaro.mobile.hkebuy.review.evaluate.util;

import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.net.SuningCaller;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.io.File;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Uploads a review's recorded voice (MP3) to the review image host, blocking: call it off the
 * main thread.
 */
public class VoiceUploader {

    private static final MediaType AUDIO_MPEG = MediaType.parse("audio/mpeg");

    /**
     * POSTs the file as "file" with the params (multipart) to mobile/uploadVoice.do. Returns the
     * voiceId of an answer with returnCode "1", else "".
     */
    public static String upload(String path, Map<String, String> params) {
        File file = new File(path);
        // A missing path or a directory returns "" before any request is built.
        if (!file.isFile()) {
            return "";
        }
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Null values are sent as empty parts rather than skipped, so every key in params
                // reaches the server.
                body.addFormDataPart(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }
        }
        // The file part is added after the params, so it is the last part of the form.
        body.addFormDataPart("file", file.getName(), RequestBody.create(AUDIO_MPEG, file));
        Request request = new Request.Builder()
                .url(SuningUrl.REVIEW_LOADIMAGE_SUNING_COM + "mobile/uploadVoice.do")
                .post(body.build())
                .build();
        Response response = null;
        try {
            response = SuningCaller.getInstance().getOKHttpClient().newCall(request).execute();
            // A response with no body, or a status outside 200–299, falls through to the final ""
            // without parsing.
            if (response.isSuccessful() && response.body() != null) {
                JSONObject json = new JSONObject(response.body().string());
                if ("1".equals(json.optString("returnCode"))) {
                    String voiceId = json.optString("voiceId");
                    return TextUtils.isEmpty(voiceId) ? "" : voiceId;
                }
            }
        } catch (Exception e) {
            SuningLog.e("VoiceUploader", e);
        } finally {
            if (response != null) {
                // The finally block also runs after the return inside the try, so the response is
                // closed on success and on failure alike.
                response.close();
            }
        }
        return "";
    }
}
