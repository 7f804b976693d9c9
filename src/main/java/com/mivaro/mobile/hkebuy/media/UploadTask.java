package com.mivaro.mobile.hkebuy.media;

import android.os.Handler;

import com.mivaro.mobile.ebuy.snsdk.net.SuningCaller;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningApplication;
import com.mivaro.mobile.hkebuy.evaluatecollect.evaluate.ui.AdditionalEvaluateNewActivity;
import com.mivaro.mobile.hkebuy.evaluatecollect.evaluate.ui.GoodsEvaluateActivitys;
import com.mivaro.mobile.hkebuy.review.NamedBytes;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.io.IOException;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Uploads one picture of a review (already read into memory) to the review image service and
 * hands the result to the review page: onUploadResult({response body, error text}, index).
 */
public class UploadTask implements Runnable {

    static final MediaType IMAGE_JPEG = MediaType.parse("image/jpeg");

    private final Handler handler;
    private final NamedBytes file;
    private final Map<String, String> params;
    /**
     * Position of the picture in the page's grid; -1 once the picture was dropped.
     */
    private int index;
    private GoodsEvaluateActivitys goodsActivity;
    private AdditionalEvaluateNewActivity additionalActivity;

    public UploadTask(Handler handler, NamedBytes file, Map<String, String> params, int index,
                      GoodsEvaluateActivitys activity) {
        this.handler = handler;
        this.file = file;
        this.params = params;
        this.index = index;
        this.goodsActivity = activity;
    }

    public UploadTask(Handler handler, NamedBytes file, Map<String, String> params, int index,
                      AdditionalEvaluateNewActivity activity) {
        this.handler = handler;
        this.file = file;
        this.params = params;
        this.index = index;
        this.additionalActivity = activity;
    }

    /**
     * The picture at index failed or was removed: its result is no longer wanted.
     */
    public void setUploadState(int index) {
        if (this.index == index) {
            this.index = -1;
        }
    }

    @Override
    public void run() {
        final String[] result = upload(file.name, file.data, params);
        handler.post(new Runnable() {
            @Override
            public void run() {
                deliver(goodsActivity, additionalActivity, result, index);
            }
        });
    }

    static void deliver(GoodsEvaluateActivitys goods, AdditionalEvaluateNewActivity additional,
                        String[] result, int index) {
        if (goods != null) {
            goods.onUploadResult(result, index);
        } else if (additional != null) {
            additional.onUploadResult(result, index);
        }
    }

    /**
     * POSTs the picture as multipart form data (the params, then the file as "file") to
     * mobile/uploadImg.do of the review image host. Returns {body, null} for an answer with HTTP
     * 200, else {null, error text}.
     */
    static String[] upload(String name, byte[] data, Map<String, String> params) {
        if (data == null) {
            return new String[]{null, SuningApplication.getInstance().getString(R.string.eva_pic_upload_fail)};
        }
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                body.addFormDataPart(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }
        }
        body.addFormDataPart("file", name, RequestBody.create(IMAGE_JPEG, data));
        Request request = new Request.Builder()
                .url(SuningUrl.REVIEW_LOADIMAGE_SUNING_COM + "mobile/uploadImg.do")
                .post(body.build())
                .build();
        Response response = null;
        try {
            response = SuningCaller.getInstance().getOKHttpClient().newCall(request).execute();
            if (response.isSuccessful() && response.body() != null) {
                return new String[]{response.body().string(), null};
            }
        } catch (IOException e) {
            SuningLog.e("UploadTask", e);
        } finally {
            if (response != null) {
                response.close();
            }
        }
        return new String[]{null, SuningApplication.getInstance().getString(R.string.eva_pic_upload_fail)};
    }
}
