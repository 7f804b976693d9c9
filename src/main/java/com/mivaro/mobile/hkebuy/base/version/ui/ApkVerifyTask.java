/*
 * Checks a downloaded update APK off the main thread by comparing its SHA-1 signing fingerprint
 * with an expected value, then reports the result to a listener. The constructor builds the APK
 * path from the APK directory and the download's file name. doInBackground runs the comparison
 * and, on a mismatch, removes both the download record and the file. onPostExecute then hands the
 * boolean to the listener on the UI thread. Execute must be given VERIFY_TASK as its first
 * parameter, and setListener must be called before execute for the result to be delivered.
 */
package com.mivaro.mobile.hkebuy.base.version.ui;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.mivaro.mobile.download.core.SuningDownloadService;
import com.mivaro.mobile.download.core.DownloadInfo;
import com.mivaro.mobile.hkebuy.util.ApkSignatureUtil;
import com.mivaro.mobile.hkebuy.util.FileUtils;

import java.io.File;

/**
 * apk异步校验
 */
public class ApkVerifyTask extends AsyncTask<Integer, Integer, Boolean> {
    /**
     * Token that execute must pass first; any other value makes doInBackground return false
     * without checking or deleting anything.
     */
    public final static int VERIFY_TASK = 10000;

    private Context context;
    private DownloadInfo downloadInfo;
    private File apkFile;

    private String expectedSignature;
    private VerifyListener listener;

    public ApkVerifyTask(Context context, DownloadInfo downloadInfo, String apkSign) {
        this.context = context;
        this.expectedSignature = apkSign;

        // When downloadInfo is null, apkFile stays null, so doInBackground later skips all work
        // and returns false.
        if (downloadInfo != null) {
            this.downloadInfo = downloadInfo;
            apkFile = new File(new File(FileUtils.getApkDirectory(this.context)), this.downloadInfo.getFileName());
        }
    }

    @Override
    protected Boolean doInBackground(Integer... params) {
        boolean verifySuccess = false;
        if (params != null && params.length > 0 && apkFile != null) {
            int verifyTaskId = params[0];
            if (VERIFY_TASK == verifyTaskId) {
                String apkFilePath = apkFile.getPath();
                if (!TextUtils.isEmpty(apkFilePath)) {
                    String signature = ApkSignatureUtil.getSha1Fingerprint(context, apkFilePath);
                    // Both fingerprints are trimmed before comparison, so surrounding whitespace
                    // is ignored; an empty computed or expected fingerprint counts as a mismatch.
                    if (!TextUtils.isEmpty(signature) &&
                            !TextUtils.isEmpty(expectedSignature) &&
                            signature.trim().equals(expectedSignature.trim())) {
                        verifySuccess = true;
                    } else {
                        // Reached only when apkFile is non-null, which implies downloadInfo was
                        // non-null in the constructor, so the delete below has a record to remove.
                        deleteDownloadedApk();
                    }
                }
            }
        }
        return verifySuccess;
    }

    private void deleteDownloadedApk() {
        // 删除数据库文件
        SuningDownloadService.getDownloadManager().delete(downloadInfo);

        // 删除手机文件
        if (apkFile != null && apkFile.exists()) {
            apkFile.delete();
        }
    }

    @Override
    protected void onPostExecute(Boolean isVerifyPassed) {
        super.onPostExecute(isVerifyPassed);
        if (listener != null) {
            listener.onVerified(isVerifyPassed);
        }
    }

    public void setListener(VerifyListener listener) {
        this.listener = listener;
    }

    /**
     * 校验监听
     */
    public interface VerifyListener {
        void onVerified(boolean isVerifyPassed);
    }
}
