/*
 * Construct with the handler that should hear the result, call setCustNum, then startUpload. Each
 * call starts its own thread, and when the upload ends the handler receives one empty message on
 * its own thread.
 */
package com.mivaro.mobile.hkebuy.home.task;

import android.os.Handler;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.myebuy.entrance.util.MultipartUploader;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.io.File;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 头像上传: posts the picture as multipart form data (custNum and the file) on a worker thread,
 * then tells the handler 1701 when the member service accepted it ("code" "1"), 1702 otherwise.
 */
public class HeadPicUploader {

    public static final int UPLOAD_SUCCESS = 1701;
    public static final int UPLOAD_FAIL = 1702;

    private final Handler handler;
    private String custNum;

    public HeadPicUploader(Handler handler) {
        this.handler = handler;
    }

    public void setCustNum(String custNum) {
        this.custNum = custNum;
    }

    public void startUpload(final File file) {
        new Thread() {
            @Override
            public void run() {
                // custNum is read here on the worker thread, so it must be set before startUpload.
                handler.sendEmptyMessage(upload(file) ? UPLOAD_SUCCESS : UPLOAD_FAIL);
            }
        }.start();
    }

    private boolean upload(File file) {
        // A missing file fails at once, without any request.
        if (file == null || !file.exists()) {
            return false;
        }
        try {
            MultipartUploader uploader = new MultipartUploader(SuningUrl.MY_API_SUNING_COM + "api/member/uploadHeadPic.do");
            uploader.addTextPart("custNum", custNum == null ? "" : custNum);
            uploader.addFilePart("file", file);
            HashMap<String, Object> result = uploader.execute();
            Object body = result.get("jsonStr");
            // All three must hold: HTTP status 200, a body, and "code" "1" in it. A body that is
            // not JSON throws and, like any other exception, ends as a failure.
            return Integer.valueOf(200).equals(result.get("rspCode")) && body != null
                    && "1".equals(new JSONObject(body.toString()).optString("code"));
        } catch (Exception e) {
            SuningLog.e("HeadPicUploader", e);
            return false;
        }
    }
}
