/*
 * Uploads the photos of a review one after another. run starts a FileUploadThread for each
 * existing path and gives it the main-thread handler. The handler turns each message with what 110
 * and a NamedBytes payload into an UploadTask, numbered from the caller's starting index. Tasks
 * are queued on a single-thread executor, so uploads run one at a time in the order their messages
 * arrive. The constructor used decides whether tasks report to the goods or the additional-review
 * activity.
 */
package com.mivaro.mobile.hkebuy.media;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.evaluatecollect.evaluate.ui.AdditionalEvaluateNewActivity;
import com.mivaro.mobile.hkebuy.evaluatecollect.evaluate.ui.GoodsEvaluateActivitys;
import com.mivaro.mobile.hkebuy.review.NamedBytes;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class EvaluatePhotoUploader extends Thread {
    private int uploadIndex = 0;
    /**
     * With a single worker thread, the tasks never upload at the same time.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * This runs on the main looper, so tasks, uploadIndex and goodsMode are only changed from the
     * UI thread here. Messages that arrive after destroy are dropped because the executor is
     * already shut down.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 110) {
                if (!executor.isShutdown()) {
                    UploadTask task = null;
                    if (goodsMode) {
                        task = new UploadTask(this, (NamedBytes) msg.obj,
                                params, uploadIndex++, goodsActivity);
                    } else {
                        task = new UploadTask(this, (NamedBytes) msg.obj,
                                params, uploadIndex++, additionalActivity);
                    }

                    tasks.add(task);
                    executor.execute(task);
                }
            }
        }
    };
    private HashSet<String> filePaths;

    private boolean goodsMode;

    private ArrayList<UploadTask> tasks;

    private GoodsEvaluateActivitys goodsActivity;

    private AdditionalEvaluateNewActivity additionalActivity;

    private Map<String, String> params;

    /**
     * The handler parameter is not stored. Tasks are always driven by the handler field above.
     * Numbering continues from nowListIndex.
     */
    public EvaluatePhotoUploader(GoodsEvaluateActivitys activity,
                                 Handler handler, HashSet<String> paths, Map<String, String> params, int nowListIndex) {
        filePaths = paths;
        this.goodsActivity = activity;
        this.params = params;
        tasks = new ArrayList<UploadTask>();
        uploadIndex = nowListIndex;
        goodsMode = true;
    }

    public EvaluatePhotoUploader(AdditionalEvaluateNewActivity activity,
                                 Handler handler, HashSet<String> paths, Map<String, String> params, int nowListIndex) {
        filePaths = paths;
        this.additionalActivity = activity;
        this.params = params;
        tasks = new ArrayList<UploadTask>();
        uploadIndex = nowListIndex;
        goodsMode = false;
    }

    /**
     * shutdown stops new tasks from being accepted but lets already queued uploads run. interrupt
     * only affects this thread, not the upload threads it started.
     */
    public void destroy() {
        if (executor != null) {
            executor.shutdown();
        }
        this.interrupt();
    }

    public void run() {
        // Missing paths are skipped without notice. Each existing file gets its own thread, so the
        // order in which they report back is not fixed.
        for (String path : filePaths) {
            try {
                File f = new File(path);
                if (f.exists()) {
                    new FileUploadThread(path, handler).start();
                }
            } catch (Exception e) {
                SuningLog.e("", e);
            }

        }
    }

    /**
     * Only tasks created so far are updated. A task created after this call keeps whatever state
     * UploadTask gives it by default.
     */
    public void setUploadState(int index) {
        // 如果设置上传评率模式，影响目前所有图片的状态。
        if (tasks != null && tasks.size() > 0) {
            for (int i = 0; i < tasks.size(); i++) {
                UploadTask task = tasks.get(i);
                task.setUploadState(index);
            }
        }
    }
}
