package com.mivaro.mobile.hkebuy.media;

import android.os.Handler;
import android.os.Looper;

import com.mivaro.mobile.hkebuy.evaluatecollect.evaluate.ui.AdditionalEvaluateNewActivity;
import com.mivaro.mobile.hkebuy.evaluatecollect.evaluate.ui.GoodsEvaluateActivitys;

import java.io.File;
import java.util.Map;

/**
 * Reads and uploads one picture chosen on a review page (see UploadTask); the result goes to the
 * page on the main thread.
 */
public class PicUploadTask implements Runnable {

    private final String path;
    private final Map<String, String> params;
    /**
     * Position of the picture in the page's grid; -1 once the picture was dropped.
     */
    private int index;
    private GoodsEvaluateActivitys goodsActivity;
    private AdditionalEvaluateNewActivity additionalActivity;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public PicUploadTask(String path, Map<String, String> params, int index, GoodsEvaluateActivitys activity) {
        this.path = path;
        this.params = params;
        this.index = index;
        this.goodsActivity = activity;
    }

    public PicUploadTask(String path, Map<String, String> params, int index, AdditionalEvaluateNewActivity activity) {
        this.path = path;
        this.params = params;
        this.index = index;
        this.additionalActivity = activity;
    }

    /**
     * The picture at index failed or was removed: its result is no longer wanted.
     */
    public void cancelUpload(int index) {
        if (this.index == index) {
            this.index = -1;
        }
    }

    @Override
    public void run() {
        final String[] result = UploadTask.upload(new File(path).getName(), FileUploadThread.readImage(path), params);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                UploadTask.deliver(goodsActivity, additionalActivity, result, index);
            }
        });
    }
}
